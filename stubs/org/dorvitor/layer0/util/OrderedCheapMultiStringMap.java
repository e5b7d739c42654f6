// Stand-in for the kernel: only what this module calls.
package org.dorvitor.layer0.util;

public class OrderedCheapMultiStringMap extends OrderedCheapMultiMap
    {
    public OrderedCheapMultiStringMap(int aCapacity)
        {
        super(aCapacity);
        }

    /** The first value put under the key, or null. */
    public String get(String aKey)
        {
        for (int i = 0; i < size(); i++)
            {
            if (aKey.equals(getKey(i)))
                {
                return (String) getValue(i);
                }
            }
        return null;
        }
    }
