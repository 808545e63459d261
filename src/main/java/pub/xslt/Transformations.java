/*
 * Runs an XSLT transform as a pipeline service. transformSerialXML reads its flags, gets a cached
 * Templates for stylesheetSystemId, and builds an XML source from the first of four input forms it
 * finds. It then picks a result target from resultType, runs the transform with the caller's
 * parameters plus an OutputMap, and writes results back to the pipeline. SetExternalEntityResolver
 * is shared with TemplatesCache: it returns a resolver-backed SAXSource when external entities are
 * disallowed and null otherwise, and each caller then falls back to its plain StreamSource.
 */
package pub.xslt;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.xml.Document;
import com.wm.pkg.xslt.extension.OutputMap;
import com.wm.pkg.xslt.resources.XSLTServiceExceptionBundle;
import com.wm.pkg.xslt.transform.XSLTErrorListener;
import com.wm.pkg.xslt.util.CustomResolver;
import com.wm.pkg.xslt.util.TemplatesCache;
import com.wm.util.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class Transformations {

    // --- <<IS-START-SHARED>> ---

    static final String PROPERTY_EXPAND_GENERAL_ENTITIES = "watt.core.xml.expandGeneralEntities";

    // --- <<IS-END-SHARED>> ---

    static final Transformations _instance = new Transformations();
    
    static Transformations _newInstance() {
        return new Transformations();
    }
    
    static Transformations _cast(Object o) {
        return (Transformations) o;
    }

    /**
     * Transforms XML using an XSL stylesheet.
     */
    public static final void transformSerialXML (IData pipeline) throws ServiceException {
        Templates template = null;
        Transformer transformer = null;
        StreamSource source = null;
        String resultType = "";
        Result result = null;
        ByteArrayOutputStream out = null;
        Document node = null;
        
        InputSource isource = null;
        Source xmlSource = null;
        
        OutputMap output = new OutputMap();
        IDataCursor cursor = pipeline.getCursor();
        boolean useCompilingProcessor = false;
        // Only the string "true", in any case, enables the compiling processor; a missing or null
        // value leaves it off.
        if(cursor.first("useCompilingProcessor"))useCompilingProcessor = Boolean.parseBoolean((String)cursor.getValue());
        
        boolean loadExternalEntity = true;    
        // An explicit loadExternalEntities input overrides the server property, and the property
        // defaults to true when unset.
        if(cursor.first("loadExternalEntities")) {
        	loadExternalEntity = Boolean.parseBoolean((String)cursor.getValue());
        } else {
        	// Resolve from resource watt.core.xml.expandGeneralEntities
        	// Use this property's value to resolve external entity loading.
        	loadExternalEntity = Config.getBooleanProperty(true, Transformations.PROPERTY_EXPAND_GENERAL_ENTITIES);
        }
        
        if(cursor.first("stylesheetSystemId")){
        	// The stylesheet is fetched or compiled before the XML input is checked, so a missing
        	// XML source is reported only after compilation.
        	template = TemplatesCache.getTemplate((String)cursor.getValue(), useCompilingProcessor, loadExternalEntity); 
        	// Input forms are tried in a fixed order, systemId, then fileName, then bytes, then
        	// xmlStream, and the first one present wins.
        	if(cursor.first("systemId")){
                String systemId = (String)cursor.getValue();
                // https locations are fetched now; any other location is opened by the parser from
                // its system id.
                source = TemplatesCache.getStreamSource(systemId);
                isource = new InputSource(source.getSystemId());
                isource.setByteStream(source.getInputStream());
            }
            else if(cursor.first("fileName")){
                    File file = new File((String)cursor.getValue());
                    source = new StreamSource(file);
                    // A file source supplies only the file's system id, which the parser opens.
                    isource = new InputSource(source.getSystemId());
            }
            else if(cursor.first("bytes")){
                    byte[] bytes = (byte[])(cursor.getValue());
                    ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
                    source = new StreamSource(bin);
                    // Byte and stream inputs have no system id, so the document has no base
                    // location.
                    isource = new InputSource(source.getInputStream());
            }
            else if(cursor.first("xmlStream")){
                InputStream xmlStream = (InputStream)cursor.getValue();
                source = new StreamSource(xmlStream);
                isource = new InputSource(source.getInputStream());
            }
            else throw new ServiceException(XSLTServiceExceptionBundle.class, XSLTServiceExceptionBundle.SERVICE_MISSING_XML_SOURCE, "");
            
            // set the external entity resolver if external entities should not be loaded
            try {
                // Any failure here, including parser configuration problems, is reported as an
                // external-entity error.
                xmlSource = SetExternalEntityResolver(isource, loadExternalEntity);               
            } catch (Exception e) {
                throw new ServiceException(XSLTServiceExceptionBundle.class, XSLTServiceExceptionBundle.EXTERNAL_ENTITY_ATTACK, "", e, null);              
            }            
            if (xmlSource == null) {
                xmlSource = source;
            }
            
            // resultType is matched without regard to case; an unrecognized value leaves result
            // null.
            if(cursor.first("resultType")){
                    resultType = (String)cursor.getValue();
                    if(resultType.equalsIgnoreCase("bytes")){
                            out = new ByteArrayOutputStream();
                            result = new StreamResult(out);
                    }
                    if(resultType.equalsIgnoreCase("file")){
                            File file = null;
                            // "file" requires outFileName; without it the service fails before
                            // transforming.
                            if(cursor.first("outFileName"))file = new File((String)cursor.getValue());
                            else throw new ServiceException(XSLTServiceExceptionBundle.class, XSLTServiceExceptionBundle.SERVICE_NO_RESULT_FILENAME_SPECIFIED, "");
                            result = new StreamResult(file);
                    }
                    // Document output is buffered as bytes first and parsed into a node after the
                    // transform.
                    if(resultType.equalsIgnoreCase("document") || resultType.equalsIgnoreCase("xmlNode")){
                            out = new ByteArrayOutputStream();
                            result = new StreamResult(out);
                    }
            }
            else throw new ServiceException(XSLTServiceExceptionBundle.class, XSLTServiceExceptionBundle.SERVICE_NO_RESULT_TYPE_SPECIFIED, "");

            try{
                    // A new Transformer is made per call, since a Transformer is not thread-safe
                    // while the cached Templates is.
                    transformer = template.newTransformer();                    
                    if(cursor.first("xslParamInput")){
                            IData params = (IData)cursor.getValue();
                            if(params != null){
                                    IDataCursor paramCursor = params.getCursor();
                                    while(paramCursor.next()){
                                            String key = paramCursor.getKey();
                                            Object value = paramCursor.getValue();
                                            // Entries with a null key or value are skipped rather
                                            // than passed to the stylesheet.
                                            if(key != null && value != null)transformer.setParameter(key, value);
                                    }
                            }
                    }
                    // Set after the caller's parameters, so it replaces any caller parameter also
                    // named "output"; the stylesheet fills this OutputMap, which is read back
                    // below.
                    transformer.setParameter("output", output);        
                    transformer.setErrorListener(new XSLTErrorListener());
                    transformer.transform(xmlSource, result);
            }
            catch(TransformerException e){
                    throw new ServiceException(e);
            }
            if(resultType.equalsIgnoreCase("bytes")){
                // When the input was also given as "bytes", that entry is overwritten with the
                // output.
                if(cursor.first("bytes"))cursor.setValue(out.toByteArray());
                else cursor.insertAfter("bytes", out.toByteArray());
            }                    
            // The cursor is moved to the end so the node and parameter entries below are appended.
            cursor.last();
            if(resultType.equalsIgnoreCase("document") || resultType.equalsIgnoreCase("xmlNode")){
                ByteArrayInputStream bin = new ByteArrayInputStream(out.toByteArray());
                try{
                    node = new com.wm.lang.xml.Document(bin, null, null, false); 
                }
                catch(Exception e){
                    throw new ServiceException(XSLTServiceExceptionBundle.class, XSLTServiceExceptionBundle.SERVICE_DOCUMENT_CONVERSION_ERROR, "", e, null);
                }
                cursor.insertAfter("node", node); 
            }
            // Each OutputMap entry becomes a field of xslParamOutput; keys are cast to String.
            if(!output.isEmpty()){
                    IData xslParamOutput = IDataFactory.create();
                    IDataCursor paramCursor = xslParamOutput.getCursor();
                    Iterator keys = output.keySet().iterator();
                    Object name = null;
                    Object value = null;
                    while(keys.hasNext()){
                            name = keys.next();
                            value = output.get(name);
                            paramCursor.insertAfter((String)name, value);
                    }
                    cursor.insertAfter("xslParamOutput", xslParamOutput);
            }
            cursor.destroy();
        }
        else
            throw new ServiceException(XSLTServiceExceptionBundle.class, XSLTServiceExceptionBundle.SERVICE_MISSING_REQUIRED_ARGUMENT, "", "stylesheetSystemId");
    }
    
    /**
     * With loadExternalEntity false, builds a new namespace-aware SAX reader for each call,
     * installs CustomResolver as its entity resolver and pairs it with the given input; with true,
     * returns null.
     */
    public static SAXSource SetExternalEntityResolver(InputSource isource, boolean loadExternalEntity) throws ParserConfigurationException, SAXException {
    	SAXSource s = null;
    	// if external entities may be loaded, no resolver is set
    	if (!loadExternalEntity) {    		
    		SAXParserFactory spf = SAXParserFactory.newInstance();       
        	spf.setNamespaceAware(true);
        	SAXParser saxParser =  spf.newSAXParser();        	
        	XMLReader reader = saxParser.getXMLReader();       	
        	reader.setEntityResolver(new CustomResolver());        		
        	s = new SAXSource(reader, isource);    
    	}     	
        return s; // if s is null, it should be handled later by resetting xmlSource to source
     }
}
