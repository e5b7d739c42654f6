/*
 * Runs the start entry point from end to end on the example files, asking for a Document response.
 * It checks that the result is written as XHTML when the stylesheet's media type is text/html, and
 * as declared XML otherwise.
 */
package org.dorvitor.layer0.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class StartTest
    {
    private static String start(String aIdentifier) throws Exception
        {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Asking for org.w3c.dom.Document makes the start write the result through
        // RepSerializedHTML. The print stream flushes on each write, and its bytes are read back
        // as UTF-8.
        Start.start(new String[]{ aIdentifier, "org.w3c.dom.Document" }, new PrintStream(bytes, true, "UTF-8"));
        return bytes.toString("UTF-8");
        }

    @Test
    public void documentResponseIsWrittenAsHTMLOrXMLByItsMimeType() throws Exception
        {
        String html = start("active:xslt+operand@file:example/doc.xml+operator@file:example/style.xsl");
        // The example stylesheet's output is HTML, so the doctype comes first and the ampersand is
        // written as a numeric reference.
        assertTrue(html, html.startsWith("<!DOCTYPE html PUBLIC") && html.contains("<li>apples &#38; pears</li>"));
        Path style = Files.createTempFile("style", ".xsl");
        // This stylesheet has no xsl:output, so its media type is not text/html. The result is
        // written as XML with a declaration and named escapes. The trailing newline comes from the
        // start's final println.
        Files.writeString(style, "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:template match='/'><out><xsl:value-of select='list/item'/></out></xsl:template></xsl:stylesheet>");
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><out>apples &amp; pears</out>\n",
                start("active:xslt+operand@file:example/doc.xml+operator@" + style.toUri()));
        Files.delete(style);
        }
    }
