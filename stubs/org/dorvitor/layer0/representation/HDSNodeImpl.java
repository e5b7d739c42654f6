// Stand-in for the kernel: a plain node so that a resource can be HDS.
package org.dorvitor.layer0.representation;

public class HDSNodeImpl implements IHDSNode
    {
    private final String mName;
    private final Object mValue;
    private final IHDSNode[] mChildren;

    public HDSNodeImpl(String aName, Object aValue, IHDSNode... aChildren)
        {
        mName = aName;
        mValue = aValue;
        mChildren = aChildren;
        }

    public String getName()
        {
        return mName;
        }

    public Object getValue()
        {
        return mValue;
        }

    public IHDSNode[] getChildren()
        {
        return mChildren;
        }
    }
