// Stand-in for the kernel: the stand-in context checks no declared argument,
// so nothing is kept.
package org.dorvitor.layer0.meta.impl;

public class SourcedArgumentMetaImpl
    {
    public SourcedArgumentMetaImpl(String aName, String aDescription, Object aDefault, Class<?>[] aRepresentations)
        {
        }
    }
