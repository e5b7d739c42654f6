// Stand-in for the kernel: only what this module calls.
package org.dorvitor.layer0.nkf;

public interface INKFRequestReadOnly
    {
    /** The identifier of the named argument, or null. */
    String getArgumentValue(String aName);

    Class<?> getRepresentationClass();

    Object getPrimary();
    }
