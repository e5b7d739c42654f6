/*
 * Writes a DOM node as UTF-8 bytes, chosen by the flag given at construction. One form is XHTML
 * behind a transitional DOCTYPE, written by its own recursive serializer; the other is plain XML
 * through XMLUtils.toXML. serialize walks elements, attributes, text and comments depth first,
 * escaping text with writeEscaped and attribute values with writeAttr.
 */
package org.dorvitor.xml.representation;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

import org.dorvitor.layer0.representation.IBinaryStreamRepresentation;
import org.dorvitor.xml.util.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RepSerializedHTML implements IBinaryStreamRepresentation
    {
    /**
     * Elements named here keep an explicit end tag even when empty, so an empty script is written
     * as <script></script> rather than <script/>. The lookup lower-cases the name, so SCRIPT
     * matches too.
     */
    private static Set sNonCoaleseElements = new HashSet();

    static 
        {
        sNonCoaleseElements.add("textarea");
        sNonCoaleseElements.add("script");
        sNonCoaleseElements.add("iframe");
        sNonCoaleseElements.add("div");
        sNonCoaleseElements.add("td");
        }    
    Node mNode;
    boolean mIsHTML;
    
    /**
     * The node is held by reference, so changes made to it before write are reflected in the
     * output.
     */
    public RepSerializedHTML(Node aNode, boolean aIsHTML)
        {
        mNode = aNode;
        mIsHTML = aIsHTML;
        }
    
    /**
     * Always reports UTF-8, matching the writer used in write.
     */
    public String getEncoding()
        {
        return "UTF-8";
        }

    public void write(OutputStream aStream) throws IOException
        {
        // The caller's stream is never closed here; the flush at the end pushes out what this
        // writer has buffered, without which bytes could stay unwritten.
        final OutputStreamWriter osw = new OutputStreamWriter(aStream,"UTF-8");
        if(mIsHTML)
            {
            osw.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"  \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
            serialize(mNode,osw);
            }
        else
            {
            try
                {
                // Any failure from XMLUtils.toXML is rethrown as an IOException with the original
                // as its cause, to fit the method's signature.
                XMLUtils.toXML(osw, mNode, false,false,"UTF-8");
                }
            catch (Exception e)
                {
                IOException ex = new IOException();
                ex.initCause(e);
                throw ex;
                }
            }
        osw.flush();
        }

    public static void serialize(Node aNode, Writer aWriter) throws IOException
        {
        // A null node writes nothing.
        if(aNode == null) return;
        switch(aNode.getNodeType())
            {
            case Node.ELEMENT_NODE:
                {
                aWriter.write('<');
                String name = aNode.getNodeName();
                aWriter.write(name);
                final NamedNodeMap atts = ((Element) aNode).getAttributes();
                final int length = atts.getLength();
                if(length > 0)
                    {
                    for (int i = 0; i < length; i++)
                        {
                        aWriter.write(' ');
                        serialize(atts.item(i), aWriter);
                        }
                    }
                Node n = aNode.getFirstChild();
                // An element with no children is written as <name/> unless its name is listed
                // above; otherwise each child is serialized in document order before the end tag.
                if (n == null && !sNonCoaleseElements.contains(name.toLowerCase()))
                    {
                    aWriter.write("/>");
                    }
                else
                    {
                    aWriter.write(">");
                    while(n != null)
                        {
                        serialize(n, aWriter);
                        n = n.getNextSibling();
                        }
                    aWriter.write("</");
                    aWriter.write(aNode.getNodeName());
                    aWriter.write('>');
                    }
                break;
                }
            case Node.ATTRIBUTE_NODE:
                {
                aWriter.write(aNode.getNodeName());
                aWriter.write("=\"");
                // The double quote, ampersand and less-than sign are escaped. Other characters are
                // written as they are.
                writeAttr(aWriter, aNode.getNodeValue());
                aWriter.write('"');
                break;
                }
            // Comment text is written without escaping.
            case Node.COMMENT_NODE:
            	{
            	aWriter.write("<!--");
                aWriter.write(aNode.getNodeValue());
            	aWriter.write("-->");
            	break;
            	}
            // CDATA content is escaped like text, so the CDATA markers are not kept and a section
            // holding a<b is written as a&#60;b.
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE:
                writeEscaped( aWriter, aNode.getNodeValue());
                break;
            // Only the document element is written; comments or processing instructions beside it
            // at document level are dropped.
            case Node.DOCUMENT_NODE:
                serialize(((Document)aNode).getDocumentElement(),aWriter);
                break;
            // Other node types, such as processing instructions and entity references, produce no
            // output.
            default:
                break;
            }
        }

    /**
     * Numeric character references are used instead of named entities. For example, a<b becomes
     * a&#60;b and Tom's becomes Tom&#39;s.
     */
    public static void writeEscaped( Writer aWriter, String aInput
        ) throws IOException
        {
        // Escapes five characters: double quote, apostrophe, ampersand, less-than and
        // greater-than. Every other character, including non-ASCII, is written unchanged and
        // encoded by the writer.
        char[] input = aInput.toCharArray();
        int length = input.length;
        for (int i = 0; i < length; i++)
            {
            char c = input[i];
            switch (c)
                {
                case '"':
                    aWriter.write("&#34;");
                    break;
                case '\'':
                    aWriter.write("&#39;");
                    break;
                case '&':
                    aWriter.write("&#38;");
                    break;
                case '<':
                    aWriter.write("&#60;");
                    break;
                case '>':
                    aWriter.write("&#62;");
                    break;
                default:
                    aWriter.write(c);
                    break;
                }
            }
        }

    /**
     * Unlike writeEscaped, this keeps the greater-than sign and the apostrophe, so a"b>c's becomes
     * a&#34;b>c's.
     */
    public static void writeAttr( Writer aWriter, String aInput
        ) throws IOException
        {
        char[] input = aInput.toCharArray();
        int length = input.length;
        for (int i = 0; i < length; i++)
            {
            char c = input[i];
            switch (c)
                {
                case '"':
                    aWriter.write("&#34;");
                    break;
                case '&':
                    aWriter.write("&#38;");
                    break;
                case '<':
                    aWriter.write("&#60;");
                    break;
                default:
                    aWriter.write(c);
                    break;
                }
            }
        }
    }
