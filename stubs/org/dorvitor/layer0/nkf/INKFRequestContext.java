// Stand-in for the kernel: only what this module calls.
package org.dorvitor.layer0.nkf;

public interface INKFRequestContext
    {
    INKFRequestReadOnly getThisRequest();

    /** The resource of the identifier, given as the class asked for; "arg:NAME" names an argument. */
    Object source(String aIdentifier, Class<?> aClass) throws NKFException;

    /** The resource of the identifier as its own representation. */
    INKFResponseReadOnly sourceForResponse(String aIdentifier) throws NKFException;

    /** Sets this request's response; a later call replaces it. */
    INKFResponse createResponseFrom(Object aRepresentation);

    boolean isResponseSet();
    }
