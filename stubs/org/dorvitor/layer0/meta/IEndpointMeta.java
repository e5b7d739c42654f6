// Stand-in for the kernel: only what this module calls.
package org.dorvitor.layer0.meta;

public interface IEndpointMeta
    {
    IdentifierGrammar getIdentifierGrammar();
    }
