// Stand-in for the kernel: a response that holds what it is given.
package org.dorvitor.layer0.nkf;

public class NKFResponseImpl implements INKFResponse
    {
    private final Object mRepresentation;
    private String mMimeType;
    private boolean mNoCache;

    public NKFResponseImpl(Object aRepresentation)
        {
        mRepresentation = aRepresentation;
        }

    public Object getRepresentation()
        {
        return mRepresentation;
        }

    public String getMimeType()
        {
        return mMimeType;
        }

    public boolean isNoCache()
        {
        return mNoCache;
        }

    public void setNoCache()
        {
        mNoCache = true;
        }

    public void setMimeType(String aMimeType)
        {
        mMimeType = aMimeType;
        }
    }
