// Stand-in for the kernel: only what this module calls.
package org.dorvitor.layer0.nkf;

public class NKFException extends Exception
    {
    /** The message shows the location, where there is one. */
    public NKFException(String aMessage, String aExplanation, String aLocation, Throwable aCause)
        {
        super(aLocation == null ? aMessage : aMessage + " at " + aLocation, aCause);
        }
    }
