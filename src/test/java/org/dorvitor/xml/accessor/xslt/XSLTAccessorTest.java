/*
 * Drives XSLTAccessor directly through a request context holding in-memory resources, for both the
 * xslt and xsltc types. The context helper registers a stylesheet with two defaulted params, p and
 * q. It prints both params, the operand's root text and a document read through document(), so one
 * string shows which inputs reached the transform. The tests cover response classes, operand
 * forms, parameter passing, errors, meta and SAX operands.
 */
package org.dorvitor.xml.accessor.xslt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;

import org.dorvitor.layer0.meta.impl.MetaRepresentationImpl;
import org.dorvitor.layer0.nkf.INKFResponse;
import org.dorvitor.layer0.nkf.NKFException;
import org.dorvitor.layer0.nkf.NKFRequestContextImpl;
import org.dorvitor.layer0.representation.ByteArrayRepresentation;
import org.dorvitor.layer0.representation.HDSNodeImpl;
import org.dorvitor.layer0.representation.IBinaryStreamRepresentation;
import org.dorvitor.xml.representation.IRepSAX;
import org.dorvitor.xml.representation.RepSAXFilter;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class XSLTAccessorTest
    {
    /**
     * Each loop runs the same assertions against the interpreting and the compiled processor.
     */
    private static final String[] sTypes = { "xslt", "xsltc" };
    private static final String sFiles = "+operand@file:example/doc.xml+operator@file:example/style.xsl";
    private static final String sXSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>";

    private static NKFRequestContextImpl context(String aIdentifier, Class<?> aClass)
        {
        NKFRequestContextImpl context = new NKFRequestContextImpl(aIdentifier, aClass);
        // With no p or q argument and res:/doc as operand, the template gives P|Q|text|extra. Here
        // /a is the root's string value, and document('res:/extra') reads <e>extra</e>.
        context.putResource("res:/style", sXSL + "<xsl:output omit-xml-declaration='yes'/><xsl:param name='p'>P</xsl:param>"
                + "<xsl:param name='q'>Q</xsl:param><xsl:template match='/'>"
                + "<out><xsl:value-of select=\"concat($p, '|', $q, '|', /a, '|', document('res:/extra'))\"/></out></xsl:template></xsl:stylesheet>");
        context.putResource("res:/extra", "<e>extra</e>");
        context.putResource("res:/doc", "<a>text</a>");
        context.putResource("res:/given", "<v>given</v>");
        return context;
        }

    private static INKFResponse source(NKFRequestContextImpl aContext) throws Exception
        {
        // The accessor sets its response on the context, and createResponseFrom replaces any
        // earlier one, so this reads back the latest.
        new XSLTAccessor().onSource(aContext);
        return aContext.getResponse();
        }

    private static Object transform(String aIdentifier, Class<?> aClass) throws Exception
        {
        return source(context(aIdentifier, aClass)).getRepresentation();
        }

    @Test
    public void fileOperandAnswersAsStringBytesAndDocument() throws Exception
        {
        for (String type : sTypes)
            {
            String identifier = "active:" + type + sFiles;
            INKFResponse response = source(context(identifier, String.class));
            String text = (String) response.getRepresentation();
            assertTrue(text, text.contains("<li>apples &amp; pears</li>"));
            assertEquals("text/html", response.getMimeType());
            // Asked as IBinaryStreamRepresentation, the answer is a ByteArrayRepresentation whose
            // UTF-8 bytes decode to the same text as the String answer.
            ByteArrayRepresentation bytes = (ByteArrayRepresentation) transform(identifier, IBinaryStreamRepresentation.class);
            assertEquals(text, new String(bytes.getInputStream().readAllBytes(), "UTF-8"));
            // In the Document answer the ampersand is a plain character again; it was escaped only
            // in the text forms.
            Document document = (Document) transform(identifier, Document.class);
            assertEquals("apples & pears", document.getElementsByTagName("li").item(0).getTextContent());
            }
        }

    @Test
    public void operandAsStringDocumentOrHDSGivesTheFileResult() throws Exception
        {
        // The reference result, from the example file read through its file URL.
        String expected = (String) transform("active:xslt" + sFiles, String.class);
        NKFRequestContextImpl context = context("active:xslt+operand@res:/list+operator@file:example/style.xsl", String.class);
        String list = "<list><item>apples &amp; pears</item><item>plums</item></list>";
        context.putResource("res:/list", list);
        // The same list as a string, as a parsed Document and as an HDS tree. Each must transform
        // to the same text as the file.
        Object[] operands = { list, context.source("res:/list", Document.class),
                new HDSNodeImpl("list", null, new HDSNodeImpl("item", "apples & pears"), new HDSNodeImpl("item", "plums")) };
        for (Object operand : operands)
            {
            // putResource replaces the entry under res:/list, so one context can try each form in
            // turn.
            context.putResource("res:/list", operand);
            assertEquals(expected, source(context).getRepresentation());
            }
        }

    @Test
    public void onlyDeclaredParametersArePassedAndOthersKeepTheirDefault() throws Exception
        {
        // p takes <v>given</v>, whose string value is given, and q keeps its default Q. r is not
        // declared, so res:/none must never be sourced; it does not exist and sourcing it would
        // throw.
        assertEquals("<out>given|Q|text|extra</out>",
                transform("active:xslt+operand@res:/doc+operator@res:/style+p@res:/given+r@res:/none", String.class));
        }

    @Test
    public void terminatingStylesheetThrowsWithItsLocation() throws Exception
        {
        NKFRequestContextImpl context = context("active:xslt+operand@res:/doc+operator@res:/stop", String.class);
        // xsl:message terminate='yes' stops the transform. The resulting NKFException message must
        // name the stylesheet's identifier.
        context.putResource("res:/stop", sXSL + "<xsl:template match='/'><xsl:message terminate='yes'>stop</xsl:message></xsl:template></xsl:stylesheet>");
        try
            {
            source(context);
            // Reached only if no exception was thrown.
            fail();
            }
        catch (NKFException e)
            {
            assertTrue(e.getMessage(), e.getMessage().contains("res:/stop"));
            }
        }

    @Test
    public void metaListsTheParametersWithTheirClasses() throws Exception
        {
        for (String type : sTypes)
            {
            NKFRequestContextImpl context = context("active:" + type + "+operand@res:/doc+operator@res:/style", String.class);
            new XSLTAccessor().onMeta(context);
            // The interpreting type sources params as Document and the compiled one as String,
            // matching the class each transformer records for its params.
            String className = type.equals("xslt") ? "org.w3c.dom.Document" : "java.lang.String";
            String meta = ((MetaRepresentationImpl) context.getResponse().getRepresentation()).getXML();
            // Params appear in declaration order, p then q, each with its class.
            assertTrue(meta, meta.contains("<params><param><name>p</name><class>" + className
                    + "</class></param><param><name>q</name><class>" + className + "</class></param></params>"));
            }
        }

    @Test
    public void documentFunctionAndExternalEntityReadTheContextsResources() throws Exception
        {
        for (String type : sTypes)
            {
            NKFRequestContextImpl context = context("active:" + type + "+operand@res:/entity+operator@res:/style", String.class);
            // The operand declares an external entity whose text comes from res:/text, so the
            // root's string value is entity. The same output also shows document() reading
            // res:/extra through the context.
            context.putResource("res:/entity", "<!DOCTYPE a [<!ENTITY e SYSTEM 'res:/text'>]><a>&e;</a>");
            context.putResource("res:/text", "entity");
            assertEquals("<out>P|Q|entity|extra</out>", source(context).getRepresentation());
            }
        }

    @Test
    public void saxOperandGivesALiveFilterWithTheParameters() throws Exception
        {
        for (String type : sTypes)
            {
            // q is given and p is not, so the output tells which argument reached the stylesheet.
            NKFRequestContextImpl context = context("active:" + type + "+operand@res:/sax+operator@res:/style+q@res:/given", String.class);
            context.putResource("res:/sax", new IRepSAX()
                {
                public XMLReader getXMLReader() throws org.xml.sax.SAXException
                    {
                    // A new reader on each call, so each parse starts with fresh handler settings.
                    return XMLReaderFactory.createXMLReader();
                    }

                public InputSource getInputSource()
                    {
                    return new InputSource(new StringReader("<a>sax</a>"));
                    }
                });
            INKFResponse response = source(context);
            // With a SAX operand the response is the filter itself, not a finished result. It is
            // marked not cacheable and typed text/xml, and the transform runs only when the caller
            // parses.
            assertTrue(response.isNoCache());
            assertEquals("text/xml", response.getMimeType());
            RepSAXFilter filter = (RepSAXFilter) response.getRepresentation();
            // An identity TransformerHandler collects the filtered events into a DOM.
            TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
            DOMResult result = new DOMResult();
            handler.setResult(result);
            XMLReader reader = filter.getXMLReader();
            // The handler goes on the reader the filter returns, so events flow from the operand's
            // reader through the transform to the handler.
            reader.setContentHandler(handler);
            reader.parse(filter.getInputSource());
            // xslt passes q as a node-set whose string value is given. xsltc passes the resource's
            // text as a String, so the markup <v>given</v> comes out as literal text.
            assertEquals(type.equals("xslt") ? "P|given|sax|extra" : "P|<v>given</v>|sax|extra",
                    ((Document) result.getNode()).getDocumentElement().getTextContent());
            }
        }
    }
