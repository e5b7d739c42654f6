// Stand-in for the kernel: the active grammar alone, active:TYPE+NAME@IDENTIFIER+NAME@IDENTIFIER...
package org.dorvitor.layer0.meta;

import org.dorvitor.layer0.util.OrderedCheapMultiStringMap;

public class IdentifierGrammar
    {
    /** Gives activeType = TYPE, then each argument's name and identifier. */
    public OrderedCheapMultiStringMap parse(String aIdentifier)
        {
        String[] parts = aIdentifier.split("\\+");
        OrderedCheapMultiStringMap map = new OrderedCheapMultiStringMap(parts.length);
        map.put("activeType", parts[0].substring("active:".length()));
        for (int i = 1; i < parts.length; i++)
            {
            int at = parts[i].indexOf('@');
            map.put(parts[i].substring(0, at), parts[i].substring(at + 1));
            }
        return map;
        }
    }
