// Stand-in for the kernel: only what this module calls.
package org.dorvitor.layer0.representation;

import java.io.IOException;
import java.io.InputStream;

public interface IReadableBinaryStreamRepresentation extends IBinaryStreamRepresentation
    {
    InputStream getInputStream() throws IOException;
    }
