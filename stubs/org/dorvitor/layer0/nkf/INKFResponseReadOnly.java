// Stand-in for the kernel: only what this module and the start call.
package org.dorvitor.layer0.nkf;

public interface INKFResponseReadOnly
    {
    Object getRepresentation();

    String getMimeType();

    boolean isNoCache();
    }
