// Stand-in for the kernel: the context of one request, which the start and the tests hand to an
// endpoint. It sources identifiers and converts representations as the kernel would.
package org.dorvitor.layer0.nkf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dorvitor.layer0.meta.IdentifierGrammar;
import org.dorvitor.layer0.representation.ByteArrayRepresentation;
import org.dorvitor.layer0.representation.IBinaryStreamRepresentation;
import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.util.OrderedCheapMultiStringMap;
import org.dorvitor.urii.IIdentifier;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NKFRequestContextImpl implements INKFRequestContext, INKFRequestReadOnly, IIdentifier
    {
    private final String mIdentifier;
    private final Class<?> mRepresentationClass;
    private final OrderedCheapMultiStringMap mArguments;
    private final Map<String, Object> mResources = new HashMap<>();
    private INKFResponse mResponse;

    public NKFRequestContextImpl(String aIdentifier, Class<?> aRepresentationClass)
        {
        mIdentifier = aIdentifier;
        mRepresentationClass = aRepresentationClass;
        mArguments = new IdentifierGrammar().parse(aIdentifier);
        }

    /** Holds a resource, which is found under its identifier before any URL. */
    public void putResource(String aIdentifier, Object aRepresentation)
        {
        mResources.put(aIdentifier, aRepresentation);
        }

    public INKFResponse getResponse()
        {
        return mResponse;
        }

    public INKFRequestReadOnly getThisRequest()
        {
        return this;
        }

    public String getArgumentValue(String aName)
        {
        return mArguments.get(aName);
        }

    public Class<?> getRepresentationClass()
        {
        return mRepresentationClass;
        }

    public Object getPrimary()
        {
        return this;
        }

    /** The request's identifier. */
    public String toString()
        {
        return mIdentifier;
        }

    public Object source(String aIdentifier, Class<?> aClass) throws NKFException
        {
        String identifier = resolve(aIdentifier);
        Object representation = sourceForResponse(identifier).getRepresentation();
        try
            {
            return convert(representation, aClass, identifier);
            }
        catch (Exception e)
            {
            throw new NKFException("Can't give " + identifier + " as " + aClass.getName(), null, null, e);
            }
        }

    public INKFResponseReadOnly sourceForResponse(String aIdentifier) throws NKFException
        {
        String identifier = resolve(aIdentifier);
        Object representation = mResources.get(identifier);
        if (representation == null)
            {
            try (InputStream in = new URL(identifier).openStream())
                {
                representation = new ByteArrayRepresentation(in.readAllBytes(), "UTF-8");
                }
            catch (Exception e)
                {
                throw new NKFException("Can't source " + identifier, null, null, e);
                }
            }
        return new NKFResponseImpl(representation);
        }

    public INKFResponse createResponseFrom(Object aRepresentation)
        {
        mResponse = new NKFResponseImpl(aRepresentation);
        return mResponse;
        }

    public boolean isResponseSet()
        {
        return mResponse != null;
        }

    /** The identifier that an argument holds, where "arg:NAME" names one. */
    private String resolve(String aIdentifier)
        {
        return aIdentifier.startsWith("arg:") ? getArgumentValue(aIdentifier.substring(4)) : aIdentifier;
        }

    /** A parsed Document has the identifier as its URI. */
    private static Object convert(Object aRepresentation, Class<?> aClass, String aIdentifier) throws Exception
        {
        if (aClass.isInstance(aRepresentation))
            {
            return aRepresentation;
            }
        if (aClass == Document.class)
            {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            if (aRepresentation instanceof IHDSNode)
                {
                Document document = factory.newDocumentBuilder().newDocument();
                document.appendChild(toElement(document, (IHDSNode) aRepresentation));
                return document;
                }
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(toBytes(aRepresentation)), aIdentifier);
            }
        if (aClass == String.class)
            {
            return new String(toBytes(aRepresentation), StandardCharsets.UTF_8);
            }
        if (aClass.isAssignableFrom(ByteArrayRepresentation.class))
            {
            return new ByteArrayRepresentation(toBytes(aRepresentation), "UTF-8");
            }
        return aClass.getConstructor(Document.class).newInstance(convert(aRepresentation, Document.class, aIdentifier));
        }

    private static byte[] toBytes(Object aRepresentation) throws Exception
        {
        if (aRepresentation instanceof String)
            {
            return ((String) aRepresentation).getBytes(StandardCharsets.UTF_8);
            }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ((IBinaryStreamRepresentation) aRepresentation).write(bytes);
        return bytes.toByteArray();
        }

    private static Element toElement(Document aDocument, IHDSNode aNode)
        {
        Element element = aDocument.createElement(aNode.getName());
        if (aNode.getValue() != null)
            {
            element.setTextContent(aNode.getValue().toString());
            }
        for (IHDSNode child : aNode.getChildren())
            {
            element.appendChild(toElement(aDocument, child));
            }
        return element;
        }
    }
