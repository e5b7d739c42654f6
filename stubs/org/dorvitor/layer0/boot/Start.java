// Stand-in for the kernel: the start does its part for one request to XSLTAccessor and writes the
// response to standard output.
package org.dorvitor.layer0.boot;

import java.io.PrintStream;

import org.dorvitor.layer0.meta.impl.MetaRepresentationImpl;
import org.dorvitor.layer0.nkf.INKFResponseReadOnly;
import org.dorvitor.layer0.nkf.NKFRequestContextImpl;
import org.dorvitor.layer0.representation.IBinaryStreamRepresentation;
import org.dorvitor.xml.accessor.xslt.XSLTAccessor;
import org.dorvitor.xml.representation.RepSerializedHTML;
import org.w3c.dom.Document;

public class Start
    {
    public static void main(String[] aArgs)
        {
        try
            {
            start(aArgs, System.out);
            }
        catch (Exception e)
            {
            for (Throwable cause = e; cause != null; cause = cause.getCause())
                {
                System.err.println(cause);
                }
            System.exit(1);
            }
        }

    /** Arguments: [meta] IDENTIFIER [CLASS], the full name of the class the response is asked for as. */
    static void start(String[] aArgs, PrintStream aOut) throws Exception
        {
        boolean isMeta = aArgs.length > 0 && aArgs[0].equals("meta");
        int first = isMeta ? 1 : 0;
        if (aArgs.length <= first)
            {
            throw new IllegalArgumentException("usage: [meta] IDENTIFIER [CLASS]");
            }
        Class<?> repClass = aArgs.length > first + 1 ? Class.forName(aArgs[first + 1]) : IBinaryStreamRepresentation.class;
        NKFRequestContextImpl context = new NKFRequestContextImpl(aArgs[first], repClass);
        XSLTAccessor accessor = new XSLTAccessor();
        if (isMeta)
            {
            accessor.onMeta(context);
            }
        else
            {
            accessor.onSource(context);
            }
        write(context.getResponse(), aOut);
        }

    private static void write(INKFResponseReadOnly aResponse, PrintStream aOut) throws Exception
        {
        Object rep = aResponse.getRepresentation();
        if (rep instanceof MetaRepresentationImpl)
            {
            aOut.print(((MetaRepresentationImpl) rep).getXML());
            }
        else if (rep instanceof String)
            {
            aOut.print(rep);
            }
        else if (rep instanceof Document)
            {
            new RepSerializedHTML((Document) rep, "text/html".equals(aResponse.getMimeType())).write(aOut);
            }
        else
            {
            ((IBinaryStreamRepresentation) rep).write(aOut);
            }
        aOut.println();
        }
    }
