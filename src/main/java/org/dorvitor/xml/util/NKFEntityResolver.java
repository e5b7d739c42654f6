/*
 * Lets an XML parser read external entities, such as a DOCTYPE's SYSTEM entity, from the resources
 * the request context can source. Context failures surface as SAX errors.
 */
package org.dorvitor.xml.util;

import java.io.IOException;

import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.NKFException;
import org.dorvitor.layer0.representation.IReadableBinaryStreamRepresentation;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Resolves a parsed document's external entities through the request context. */
public class NKFEntityResolver implements EntityResolver
    {
    private final INKFRequestContext mContext;

    public NKFEntityResolver(INKFRequestContext aContext)
        {
        mContext = aContext;
        }

    public InputSource resolveEntity(String aPublicId, String aSystemId) throws SAXException, IOException
        {
        try
            {
            // The public id plays no part. The context is asked for the system id as a readable
            // byte stream.
            IReadableBinaryStreamRepresentation rep = (IReadableBinaryStreamRepresentation)
                    mContext.source(aSystemId, IReadableBinaryStreamRepresentation.class);
            InputSource source = new InputSource(rep.getInputStream());
            // Keeping the system id on the source gives relative references inside the entity a
            // base, and lets parse errors say where they arose.
            source.setSystemId(aSystemId);
            return source;
            }
        catch (NKFException e)
            {
            // Wrapping keeps the NKFException as the cause while fitting the EntityResolver
            // signature.
            throw new SAXException(e);
            }
        }
    }
