/*
 * Serves the documents a transform asks for from the request context. It remembers every stream it
 * opens so the caller can close them all with cleanup once the transform has finished. Use one
 * instance per transform and call cleanup afterwards; streams opened after cleanup are tracked
 * afresh.
 */
package org.dorvitor.xml.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.representation.IReadableBinaryStreamRepresentation;

/** Resolves the documents that a stylesheet reads through the request context. */
public class NKFURIResolver implements URIResolver
    {
    private final INKFRequestContext mContext;
    /**
     * Every stream handed out by resolve, in opening order, until cleanup closes them. The
     * StreamSource does not close its stream itself.
     */
    private final List<InputStream> mStreams = new ArrayList<>();

    public NKFURIResolver(INKFRequestContext aContext)
        {
        mContext = aContext;
        }

    public Source resolve(String aHref, String aBase) throws TransformerException
        {
        try
            {
            // The base may be null or empty, and then the href stands alone.
            String identifier = aBase == null || aBase.isEmpty() ? aHref : new URI(aBase).resolve(aHref).toString();
            // As an example, base res:/dir/style.xsl with href extra.xml gives res:/dir/extra.xml,
            // while an absolute href such as res:/extra is kept as it is.
            IReadableBinaryStreamRepresentation rep = (IReadableBinaryStreamRepresentation)
                    mContext.source(identifier, IReadableBinaryStreamRepresentation.class);
            InputStream stream = rep.getInputStream();
            mStreams.add(stream);
            // The identifier becomes the source's system id, so documents it reads in turn resolve
            // against it.
            return new StreamSource(stream, identifier);
            }
        catch (Exception e)
            {
            // Any failure becomes a TransformerException with the cause kept. That includes a base
            // that is not a valid URI, an href the base cannot resolve, or a failed source.
            throw new TransformerException(e);
            }
        }

    /** Closes the streams that resolve opened. */
    public void cleanup() throws IOException
        {
        // A close that throws ends the loop there, leaving later streams open and the list
        // uncleared.
        for (InputStream stream : mStreams)
            {
            stream.close();
            }
        // Clearing lets the resolver serve another transform without closing the same streams
        // twice.
        mStreams.clear();
        }
    }
