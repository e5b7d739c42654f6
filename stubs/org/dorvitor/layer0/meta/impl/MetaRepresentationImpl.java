// Stand-in for the kernel: only what this module and the start call.
package org.dorvitor.layer0.meta.impl;

public class MetaRepresentationImpl
    {
    private final String mXML;

    public MetaRepresentationImpl(String aIdentifier, String aXML, String aName, String aDescription)
        {
        mXML = aXML;
        }

    public String getXML()
        {
        return mXML;
        }
    }
