/*
 * Runs an XSLT stylesheet, sourced from the "operator" argument, over the document from the
 * "operand" argument. The result is returned as a string, UTF-8 bytes or a DOM, depending on the
 * representation class the request asks for. onSource first picks interpreted or compiled (XSLTC)
 * templates from the activeType argument, then sources the stylesheet parameters that are present
 * as request arguments, then turns the operand into a JAXP Source. A SAX operand is instead
 * wrapped in a filter representation, and no transform runs in this method. onMeta repeats the
 * same operator lookup to describe the stylesheet's parameters as meta XML.
 */
package org.dorvitor.xml.accessor.xslt;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xalan.transformer.TrAXFilter;
import org.apache.xalan.xsltc.trax.SmartTransformerFactoryImpl;
import org.apache.xml.utils.DefaultErrorHandler;
import org.dorvitor.layer0.meta.IEndpointMeta;
import org.dorvitor.layer0.meta.impl.MetaRepresentationImpl;
import org.dorvitor.layer0.meta.impl.SourcedArgumentMetaImpl;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.INKFRequestReadOnly;
import org.dorvitor.layer0.nkf.INKFResponse;
import org.dorvitor.layer0.nkf.INKFResponseReadOnly;
import org.dorvitor.layer0.nkf.NKFException;
import org.dorvitor.layer0.representation.ByteArrayRepresentation;
import org.dorvitor.layer0.representation.IBinaryStreamRepresentation;
import org.dorvitor.layer0.representation.IHDSNode;
import org.dorvitor.layer0.representation.IHDSNodeList;
import org.dorvitor.layer0.representation.IReadableBinaryStreamRepresentation;
import org.dorvitor.layer0.util.OrderedCheapMultiMap;
import org.dorvitor.layer0.util.OrderedCheapMultiStringMap;
import org.dorvitor.layer0.util.PairList;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;
import org.dorvitor.urii.IIdentifier;
import org.dorvitor.xml.representation.IRepSAX;
import org.dorvitor.xml.representation.RepSAXFilter;
import org.dorvitor.xml.util.NKFEntityResolver;
import org.dorvitor.xml.util.NKFURIResolver;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLFilter;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** 
 * Provides access directly to the active XSLT machinery. The declared operand arguments are resolved to
 * representations using standard DorviTor resolution mechanisms and passed on to the transform machinery.
 *
 */
public class XSLTAccessor extends StandardAccessorImpl
    {

    /**
     * Declares the endpoint thread safe, so one instance may serve concurrent requests; onSource
     * keeps its working state in locals and makes a new error listener on each call.
     */
    public XSLTAccessor()
        {
        declareThreadSafe();
        declareName( "XSLT Transform" );
        // These three calls list the result representations the endpoint can produce. onSource
        // checks the requested class against String and IBinaryStreamRepresentation, and falls
        // back to a DOM for anything else, Document included.
        declareSourceRepresentation(Document.class);
        declareSourceRepresentation(IBinaryStreamRepresentation.class);
        declareSourceRepresentation(String.class);
        // The operand may arrive as any of these four classes. onSource branches on the class it
        // actually receives, and converts HDS nodes to a Document and other forms to a binary
        // stream.
        declareArgument(new SourcedArgumentMetaImpl( "operand", null, null, 
                        new Class<?>[]{ Document.class, IRepSAX.class,
                                        IHDSNode.class, IReadableBinaryStreamRepresentation.class }) );
        // The operator must resolve to a RepXSLTransformer; onSource asks for the compiled
        // subclass instead when activeType is "xsltc".
        declareArgument(new SourcedArgumentMetaImpl( "operator", null, null, 
                        new Class<?>[]{ RepXSLTransformer.class }) );
        }

    @Override
    public void onSource( final INKFRequestContext aContext ) throws Exception
        {
        INKFRequestReadOnly thisReq = aContext.getThisRequest();
        // Any activeType value other than "xsltc" selects the interpreted Xalan templates.
        boolean isCompiled = thisReq.getArgumentValue("activeType").equals("xsltc");
        Class transformerAspectClass = isCompiled ? RepCompiledXSLTransformer.class : RepXSLTransformer.class;
        RepXSLTransformer ta = (RepXSLTransformer) aContext.source("arg:operator", transformerAspectClass);
        // determine the params.
        PairList params = new PairList(1);
        // The operator's map pairs each parameter name with the class its value is sourced as, and
        // only names that also appear as request arguments are added. For example, a parameter
        // "title" mapped to String.class, with a request argument title naming a resource, makes
        // that resource be sourced as a String and passed under "title".
        OrderedCheapMultiMap paramMap = ta.getParameters();
        for(int i=0; i< paramMap.size(); i++)
        	{
        	String paramName = (String) paramMap.getKey(i);
        	// does the request have it?
        	String arg = aContext.getThisRequest().getArgumentValue(paramName);
        	Class argType = (Class) paramMap.getValue(i);
            if(arg != null)
	        	{
	        	// The argument value is used as an identifier to source, not as the parameter
	        	// value itself.
	        	Object paramObject = aContext.source(arg, argType);
	        	params.put(paramName, paramObject);
	        	}
        	}

        // ************** determine the operand aspect
        Source inputSource = null;
        INKFResponse response = null;
        // The operand is sourced once in whatever representation it resolves to, and the branches
        // below choose how to feed it to the transformer from its class.
        INKFResponseReadOnly operandResp = aContext.sourceForResponse( "arg:operand" );
        Object operandRep = operandResp.getRepresentation();

        
            
        if(operandRep instanceof Document)
            {
            // ************** process 1: input source document
            // use the DOM!
            Document d = (Document) operandRep;
    
            inputSource = new DOMSource(d);
            }
        else if((operandRep instanceof IHDSNode) || (operandRep instanceof IHDSNodeList))
            {
            // HDS nodes are not a JAXP Source, so the operand is requested again, this time as a
            // DOM Document.
            Document d = (Document) aContext.source( "arg:operand", Document.class);
            inputSource = new DOMSource(d);            
            }
        else if (operandRep instanceof IRepSAX)
            {
            // ************** process 1b: input source document
            IRepSAX operand = (IRepSAX)operandRep;
            
            // Compiled templates need XSLTC's filter, interpreted ones Xalan's.
            SAXTransformerFactory factory =  isCompiled ? new SmartTransformerFactoryImpl() :
                new TransformerFactoryImpl();
            
            XMLFilter filter = factory.newXMLFilter(ta.getTemplate());
            RepSAXFilter rep = new RepSAXFilter(filter, operand);
            // The transformer inside the filter is set up directly: it clears parameters, resolves
            // URIs through the request context, and takes the sourced parameters.
            Transformer f = isCompiled ? ((org.apache.xalan.xsltc.trax.TrAXFilter)filter).getTransformer() :
                ((TrAXFilter)filter).getTransformer();
            f.clearParameters();
            f.setURIResolver(new NKFURIResolver(aContext));
            for(int i=0; i< params.size(); i++)
            	{
            	f.setParameter((String)params.getValue1(i), params.getValue2(i));
            	}
            // inputSource stays null on this path, so the transform block below is skipped and
            // this response, marked no-cache, is the one returned.
            response = aContext.createResponseFrom(rep);
            response.setNoCache();

            }
        else
            {
            // ************** process 2: input source binary stream or string
            IReadableBinaryStreamRepresentation aspect = null;
            // A binary stream operand is used as it is; any other class, such as a String, is
            // sourced again as a readable binary stream.
            if(operandRep instanceof IReadableBinaryStreamRepresentation)
                {
                aspect = (IReadableBinaryStreamRepresentation) operandRep;
                }
            else
                {
                aspect = (IReadableBinaryStreamRepresentation) aContext.source( "arg:operand",
                        IReadableBinaryStreamRepresentation.class);
                }

            XMLReader reader = XMLReaderFactory.createXMLReader();

            // Resolve entities through the request context
            reader.setEntityResolver(new NKFEntityResolver(aContext));
            // When no stream comes back, the literal document <null/> is parsed instead, so the
            // transform still runs over a one-element input.
            if (aspect!=null)
                {
                inputSource = new SAXSource(reader, new InputSource(aspect.getInputStream()));
                }
            else
                {
                StringReader r = new StringReader("<null/>");
                inputSource = new SAXSource(reader, new InputSource(r));
                }
            }

        if (inputSource!=null)
            {
            // *************** now we have an input source, perform transform             
            // Declare a result
            Result result = null;
      
            // A String request gets a StringWriter and any IBinaryStreamRepresentation gets UTF-8
            // bytes. Every other class gets a DOMResult, whose node becomes the response.
            Class<?> repClass = aContext.getThisRequest().getRepresentationClass();
            boolean isString = false;
            boolean isStream = false;
            Object rep = null;
            if(String.class.isAssignableFrom(repClass)) 
                {
                isString = true;
                rep = new StringWriter(256);
                result = new StreamResult((StringWriter)rep);
                }
            else if(IBinaryStreamRepresentation.class.isAssignableFrom(repClass)) 
                {
                isStream = true;
                rep = new ByteArrayOutputStream(256);
                result = new StreamResult(new OutputStreamWriter((ByteArrayOutputStream)rep, "UTF-8"));

                }
            else
                {
                result = new DOMResult();
                }
             // A new Transformer is made from the templates on each request, so its parameters,
             // resolver and listener are not shared between threads.
             Transformer t = ta.getTemplate().newTransformer();
             // Xalan's own listener only prints errors. This one throws them, and gives one that has
             // no location (after xsl:message terminate="yes") the location of the last message.
             t.setErrorListener(new DefaultErrorHandler()
                 {
                 // Location of the most recent warning; it stays null until a warning is reported.
                 private SourceLocator mLocator;

                 public void warning(TransformerException aException) throws TransformerException
                     {
                     mLocator = aException.getLocator();
                     super.warning(aException);
                     }

                 public void fatalError(TransformerException aException) throws TransformerException
                     {
                     // An error that already carries a location keeps it.
                     if (aException.getLocator() == null)
                         {
                         aException.setLocator(mLocator);
                         }
                     super.fatalError(aException);
                     }
                 });
            // add the parameters 
            for(int i=0; i< params.size(); i++)
            	{
            	t.setParameter((String)params.getValue1(i), params.getValue2(i));
            	}
            // Create an instance of the resolver and set it to the transformer.
            NKFURIResolver resolver = new NKFURIResolver(aContext);
            // The resolver serves document(), xsl:include and xsl:import URIs through the request
            // context.
            t.setURIResolver(resolver);
            try
                {
                t.transform(inputSource, result);
                
                // Clean up the resolver
                resolver.cleanup();
                if(isStream) 
                    {
                    ByteArrayOutputStream baos = (ByteArrayOutputStream) rep;
                    // The bytes were written through a UTF-8 writer, so the representation is
                    // labelled "UTF-8" to match.
                    response = aContext.createResponseFrom(new ByteArrayRepresentation(baos.toByteArray(), "UTF-8"));
                    }
                else if(isString)
                    {
                    StringWriter sw = (StringWriter)rep;
                    response =  aContext.createResponseFrom(sw.getBuffer().toString());
                    }
                else
                    {
                    response = aContext.createResponseFrom(
                                       ((DOMResult)result).getNode()
                                    );
                    }
                }
            catch( TransformerException e )
                {
                // The NKFException carries the error's location string, which after a terminating
                // xsl:message comes from the listener above.
                throw new NKFException("Unhandled Exception in XSLT",null,e.getLocationAsString(),e);
                }
            }
        // The MIME type always comes from the operator, whichever branch built the response.
        response.setMimeType( ta.getMimeType() );
        }

    /**
     * Lets the standard meta be built first, and acts only when a response was set and the request
     * has a primary identifier. The identifier is parsed with this endpoint's grammar to recover
     * the operator and activeType arguments, which are then used as in onSource.
     */
    @Override
    public void onMeta( final INKFRequestContext aContext ) throws Exception
        {
        super.onMeta(aContext);
        if(aContext.isResponseSet())
            {
                // Build meta listing the tolerant parameters of the operator.
                Object primary = aContext.getThisRequest().getPrimary();
                if (primary != null)
                {
                    IIdentifier id = (IIdentifier) primary;
                    IEndpointMeta meta = getMeta();
                    OrderedCheapMultiStringMap map = meta.getIdentifierGrammar()
                            .parse(id.toString());
                    String operator = map.get("operator");
                    boolean isCompiled = map.get("activeType").equals("xsltc");
                    Class transformerAspectClass = isCompiled ? RepCompiledXSLTransformer.class : RepXSLTransformer.class;
                    RepXSLTransformer ta = (RepXSLTransformer) aContext.source(operator, transformerAspectClass);

                    OrderedCheapMultiMap params = ta.getParameters();
                    
                    // Create the meta XML
                    StringBuilder sb = new StringBuilder( 128 );
                    sb.append( "<meta>" );
                    sb.append( "<desc>Tolerant XSLT Parameters</desc>" );
                    sb.append( "<params>" );
                    // Each parameter becomes a param element holding its name and the class name
                    // its value is sourced as. For example, "title" mapped to String gives
                    // <param><name>title</name><class>java.lang.String</class></param>.
                    for(int i = 0; i < params.size();i++)
                        {
                        sb.append( "<param>" );
                        sb.append( "<name>" );
                        sb.append( params.getKey(i) );
                        sb.append( "</name>" );
                        sb.append( "<class>" );
                        sb.append( ((Class) params.getValue(i)).getName() );
                        sb.append( "</class>" );
                        sb.append( "</param>" );
                        }
                        
                    
                    sb.append( "</params>" );
                    sb.append( "</meta>" );
                    final MetaRepresentationImpl metaImpl = new MetaRepresentationImpl(id
                            .toString(), sb.toString(), null, null);
                    // The meta representation, keyed by the request identifier, becomes the
                    // response.
                    aContext.createResponseFrom(metaImpl);
                }
            }
        }
    
    }
