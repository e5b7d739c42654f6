// Stand-in for the kernel: an identifier, read through toString().
package org.dorvitor.urii;

public interface IIdentifier
    {
    }
