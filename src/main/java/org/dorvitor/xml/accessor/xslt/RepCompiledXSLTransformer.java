/*
 * Compiles a stylesheet with the XSLTC factory instead of Xalan's interpreting one, and records
 * each top-level xsl:param as taking a String value.
 */
package org.dorvitor.xml.accessor.xslt;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.xalan.xsltc.trax.TransformerFactoryImpl;
import org.w3c.dom.Document;

/**
 * A stylesheet compiled by XSLTC. Its parameters are sourced as String, since XSLTC takes no DOM
 * node as a parameter.
 */
public class RepCompiledXSLTransformer extends RepXSLTransformer
    {
    public RepCompiledXSLTransformer(Document aStylesheet) throws TransformerConfigurationException
        {
        // Passing String.class is why the accessor tests expect java.lang.String as the class of
        // each parameter for the xsltc type.
        super(aStylesheet, new TransformerFactoryImpl(), String.class);
        }
    }
