// Stand-in for the kernel: only what this module calls.
package org.dorvitor.layer0.nkf;

public interface INKFResponse extends INKFResponseReadOnly
    {
    void setNoCache();

    void setMimeType(String aMimeType);
    }
