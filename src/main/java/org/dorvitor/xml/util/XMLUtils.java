/*
 * Serializes any DOM node to a character writer. It runs the platform's default identity
 * transformer with the chosen indent, declaration and encoding output properties.
 */
package org.dorvitor.xml.util;

import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class XMLUtils
    {
    /** Writes the node as XML through an identity transform. */
    public static void toXML(Writer aWriter, Node aNode, boolean aIndent, boolean aOmitDeclaration, String aEncoding)
            throws Exception
        {
        // A new factory and transformer are made on every call. newTransformer without a
        // stylesheet copies its input unchanged.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, aIndent ? "yes" : "no");
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, aOmitDeclaration ? "yes" : "no");
        // The Writer already takes characters, so the encoding only names the declaration and
        // decides which characters need escaping. The writer itself decides the bytes.
        t.setOutputProperty(OutputKeys.ENCODING, aEncoding);
        t.transform(new DOMSource(aNode), new StreamResult(aWriter));
        }
    }
