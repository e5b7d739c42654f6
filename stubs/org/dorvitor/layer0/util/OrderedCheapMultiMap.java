// Stand-in for the kernel: only what this module calls.
package org.dorvitor.layer0.util;

/** Keys and values in insertion order; a key may stand more than once. */
public class OrderedCheapMultiMap extends PairList
    {
    public OrderedCheapMultiMap(int aCapacity)
        {
        super(aCapacity);
        }

    public Object getKey(int aIndex)
        {
        return getValue1(aIndex);
        }

    public Object getValue(int aIndex)
        {
        return getValue2(aIndex);
        }
    }
