// Stand-in for the kernel: only what this module calls.
package org.dorvitor.layer0.representation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayRepresentation implements IReadableBinaryStreamRepresentation
    {
    private final byte[] mBytes;
    private final String mEncoding;

    public ByteArrayRepresentation(byte[] aBytes, String aEncoding)
        {
        mBytes = aBytes;
        mEncoding = aEncoding;
        }

    public String getEncoding()
        {
        return mEncoding;
        }

    public void write(OutputStream aStream) throws IOException
        {
        aStream.write(mBytes);
        }

    public InputStream getInputStream()
        {
        return new ByteArrayInputStream(mBytes);
        }
    }
