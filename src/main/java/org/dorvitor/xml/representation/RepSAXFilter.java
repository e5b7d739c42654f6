/*
 * Puts an XMLFilter in front of another IRepSAX's reader while keeping that operand's input.
 * Parsing the result drives the operand's events through the filter.
 */
package org.dorvitor.xml.representation;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLFilter;
import org.xml.sax.XMLReader;

/** The events of a SAX operand, run through a filter when they are read. */
public class RepSAXFilter implements IRepSAX
    {
    private final XMLFilter mFilter;
    private final IRepSAX mOperand;

    public RepSAXFilter(XMLFilter aFilter, IRepSAX aOperand)
        {
        mFilter = aFilter;
        mOperand = aOperand;
        }

    public XMLReader getXMLReader() throws SAXException
        {
        // The parent is reset on each call to the operand's current reader. The filter itself is
        // returned, so the caller's ContentHandler receives the filtered events.
        mFilter.setParent(mOperand.getXMLReader());
        return mFilter;
        }

    public InputSource getInputSource()
        {
        return mOperand.getInputSource();
        }
    }
