// Stand-in for the kernel: the module only tests for this type.
package org.dorvitor.layer0.representation;

public interface IHDSNodeList
    {
    }
