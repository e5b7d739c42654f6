/*
 * Compiles a DOM stylesheet once into reusable Templates. In the same constructor it scans the
 * stylesheet's root for top-level xsl:param elements, so callers can see which parameters it
 * declares and which class each value should be sourced as. The public constructor uses Xalan's
 * interpreter and Document values, while subclasses pass their own factory and class. Nothing
 * changes after construction: getTemplate serves transforms, getParameters serves parameter lookup
 * and meta, and getMimeType serves the response type.
 */
package org.dorvitor.xml.accessor.xslt;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.dorvitor.layer0.util.OrderedCheapMultiMap;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A stylesheet compiled by Xalan's interpreting processor, with its top-level parameters. Each
 * parameter's value is sourced as a Document, which Xalan takes as a node-set.
 */
public class RepXSLTransformer
    {
    private static final String sXSLNamespace = "http://www.w3.org/1999/XSL/Transform";
    private final Templates mTemplate;
    /**
     * Filled only by the constructor, in the order the params appear in the stylesheet, so the
     * tests list p before q.
     */
    private final OrderedCheapMultiMap mParameters = new OrderedCheapMultiMap(4);

    public RepXSLTransformer(Document aStylesheet) throws TransformerConfigurationException
        {
        this(aStylesheet, new TransformerFactoryImpl(), Document.class);
        }

    /** Compiles the stylesheet with the factory; each xsl:param is sourced as the parameter class. */
    protected RepXSLTransformer(Document aStylesheet, TransformerFactory aFactory, Class<?> aParameterClass)
            throws TransformerConfigurationException
        {
        // The stylesheet's URI is its system id, against which its relative references resolve.
        mTemplate = aFactory.newTemplates(new DOMSource(aStylesheet, aStylesheet.getDocumentURI()));
        // Only direct children of the root element are scanned, so params local to a template are
        // not listed. Text and comment nodes fail the namespace test and are skipped. On a DOM
        // built without namespace awareness, getNamespaceURI gives null and no param is found.
        for (Node n = aStylesheet.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
            {
            if (sXSLNamespace.equals(n.getNamespaceURI()) && "param".equals(n.getLocalName()))
                {
                mParameters.put(n.getAttributes().getNamedItem("name").getNodeValue(), aParameterClass);
                }
            }
        }

    public Templates getTemplate()
        {
        return mTemplate;
        }

    /** The name of each top-level parameter to the Class its value is sourced as, in declaration order. */
    public OrderedCheapMultiMap getParameters()
        {
        return mParameters;
        }

    public String getMimeType()
        {
        // getProperty also reads the defaults behind the explicit output properties. A stylesheet
        // that names no media-type still gets the one its output method implies, such as text/html
        // for method html.
        return mTemplate.getOutputProperties().getProperty(OutputKeys.MEDIA_TYPE);
        }
    }
