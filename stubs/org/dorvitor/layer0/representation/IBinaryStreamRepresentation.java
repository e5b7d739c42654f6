// Stand-in for the kernel: only what this module calls.
package org.dorvitor.layer0.representation;

import java.io.IOException;
import java.io.OutputStream;

public interface IBinaryStreamRepresentation
    {
    String getEncoding();

    void write(OutputStream aStream) throws IOException;
    }
