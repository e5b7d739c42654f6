/*
 * Pairs a reader with the input it should parse. RepSAXFilter wraps one such pair, and the
 * accessor test builds one over a string.
 */
package org.dorvitor.xml.representation;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A representation that gives its document as SAX events: the reader sets its ContentHandler on
 * getXMLReader() and parses getInputSource().
 */
public interface IRepSAX
    {
    XMLReader getXMLReader() throws SAXException;

    InputSource getInputSource();
    }
