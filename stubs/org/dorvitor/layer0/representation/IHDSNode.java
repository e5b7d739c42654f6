// Stand-in for the kernel: a named node with an optional value and child nodes.
package org.dorvitor.layer0.representation;

public interface IHDSNode
    {
    String getName();

    Object getValue();

    IHDSNode[] getChildren();
    }
