/*
 * Checks both modes of RepSerializedHTML. HTML mode writes XHTML with a transitional doctype,
 * numeric character references and explicit end tags for empty elements other than br, from either
 * a Document or its root element. XML mode writes UTF-8 XML with a declaration.
 */
package org.dorvitor.xml.representation;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RepSerializedHTMLTest
    {
    private static Document parse(String aXML) throws Exception
        {
        // Parses from UTF-8 bytes, so a non-ASCII character such as é reaches the DOM unchanged.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(aXML.getBytes("UTF-8")));
        }

    private static String write(Node aNode, boolean aIsHTML) throws Exception
        {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // write takes a byte stream, and its output is decoded back as UTF-8 for comparison.
        new RepSerializedHTML(aNode, aIsHTML).write(out);
        return out.toString("UTF-8");
        }

    @Test
    public void htmlModeWritesADocumentOrAnElementAsXHTML() throws Exception
        {
        // The input covers a comment, an attribute holding a quote, an ampersand and a less-than
        // sign, empty elements, an upper-case SCRIPT and a CDATA section.
        Document document = parse("<html><!--c--><body class='a\"b&amp;&lt;'><td/><SCRIPT/><textarea/><br/>"
                + "<p>a&lt;b &amp; Tom's \"x\" &gt;<![CDATA[<i>]]></p></body></html>");
        // The comment is kept, and every special character, the apostrophe included, becomes a
        // numeric reference in text and attributes. The CDATA content is escaped as ordinary text,
        // and a newline follows the doctype.
        String expected = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
                + "<html><!--c--><body class=\"a&#34;b&#38;&#60;\"><td></td><SCRIPT></SCRIPT><textarea></textarea><br/>"
                + "<p>a&#60;b &#38; Tom&#39;s &#34;x&#34; &#62;&#60;i&#62;</p></body></html>";
        assertEquals(expected, write(document, true));
        // An element gives the same output as its document, doctype included.
        assertEquals(expected, write(document.getDocumentElement(), true));
        }

    @Test
    public void xmlModeWritesUTF8XMLWithItsDeclaration() throws Exception
        {
        // In XML mode the attribute's less-than stays a named escape, and é is written as a raw
        // UTF-8 character.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a b=\"&lt;\">é</a>", write(parse("<a b='&lt;'>é</a>"), false));
        }
    }
