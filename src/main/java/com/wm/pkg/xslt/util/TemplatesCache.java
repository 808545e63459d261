/*
 * Compiles XSLT stylesheets into reusable Templates objects and caches them in two static
 * concurrent maps keyed by the stylesheet location string. One map serves the compiling processor
 * and the other serves the standard factory. getTemplate looks in the map chosen by the flag and,
 * on a miss, calls addTemplate. addTemplate opens the stylesheet through getStreamSource, may wrap
 * it in an entity-resolving SAXSource, compiles it with one of the XSLTModule factories and stores
 * it. remove and clear act on both maps, so a key is dropped whichever processor cached it.
 */
package com.wm.pkg.xslt.util;

import com.wm.app.b2b.server.ServiceException;
import com.wm.net.NetURLConnection;
import com.wm.pkg.xslt.XSLTModule;
import com.wm.pkg.xslt.resources.XSLTJAXPExceptionBundle;
import com.wm.pkg.xslt.resources.XSLTServiceExceptionBundle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pub.xslt.Transformations;

public final class TemplatesCache {
    /**
     * Holds Templates built by the standard factory, filled by addTemplate when
     * useCompilingProcessor is false.
     */
    private static final Map<String, Templates> _templates = new ConcurrentHashMap<>();
    /**
     * Holds Templates built by the compiling factories, filled by addTemplate when
     * useCompilingProcessor is true; the same key can sit in both maps at once.
     */
    private static final Map<String, Templates> _translets = new ConcurrentHashMap<>();

    public static Templates getTemplate(String stylesheetKey, boolean useCompilingProcessor, boolean loadExternalEntity) throws ServiceException {
        Templates template = null;
        Map<String, Templates> templatesMap = _templates;
        if (useCompilingProcessor) {
            templatesMap = _translets;
        }
        // The loadExternalEntity flag only matters on a miss: once a key is cached, later calls
        // return that Templates whatever flag they pass.
        template = templatesMap.get(stylesheetKey);
        if (template == null) {
            template = addTemplate(stylesheetKey, useCompilingProcessor, loadExternalEntity);
        }
        return template;
    }

    public static Templates addTemplate(String stylesheetKey, boolean useCompilingProcessor, boolean loadExternalEntity) throws ServiceException {
        Templates template = null;
        Source xsltSource = null;
        InputSource isource = null;
        // For an https key the StreamSource carries only a stream and no system id; for any other
        // key it carries only the system id, so the parser opens that location itself.
        StreamSource stylesheet = TemplatesCache.getStreamSource(stylesheetKey);
        isource = new InputSource(stylesheet.getSystemId());
        isource.setByteStream(stylesheet.getInputStream());
        try {
            // set the external entity resolver if external entities should not be loaded
            xsltSource = Transformations.SetExternalEntityResolver(isource, loadExternalEntity);
        } catch (SAXException e1) {
            // Any SAX failure while building the resolver-backed source is reported as an
            // external-entity error for this stylesheet key.
            throw new ServiceException(XSLTJAXPExceptionBundle.class, XSLTJAXPExceptionBundle.JAXP_STYLESHEET_EXTERNAL_ATTACK, "", stylesheetKey);
        } catch (ParserConfigurationException e) {
            throw new ServiceException(XSLTJAXPExceptionBundle.class, XSLTJAXPExceptionBundle.JAXP_STYLESHEET_PARSER_ERROR, "", stylesheetKey);
        }
        // A null source means external entities are allowed, so the plain StreamSource is compiled
        // directly.
        if (xsltSource == null) {
            xsltSource = stylesheet;
        }
        try {
            if (useCompilingProcessor) {
                File stylesheetFile = new File(stylesheetKey);
                if (stylesheetFile.exists()) {
                    template = XSLTModule._xsltcFactory.newTemplates(xsltSource);
                } else {
                    template = XSLTModule._xsltcFactoryForRemoteStylesheets.newTemplates(xsltSource);
                }
                // A null result is raised as a compilation failure rather than being cached, so
                // the next call retries.
                if (template == null) {
                    throw new ServiceException(XSLTJAXPExceptionBundle.class, XSLTJAXPExceptionBundle.JAXP_STYLESHEET_COMPILATION_FAILED, "", stylesheetKey);
                }
                Log.log(LogMsg.JAXP_STYLESHEET_COMPILED, LogMsg.FAC_XSLT_JAXP, stylesheetKey);
                _translets.put(stylesheetKey, template);
            } else {
                template = XSLTModule._factory.newTemplates(xsltSource);
                if (template == null) {
                    throw new ServiceException(XSLTJAXPExceptionBundle.class, XSLTJAXPExceptionBundle.JAXP_STYLESHEET_COMPILATION_FAILED, "", stylesheetKey);
                }
                _templates.put(stylesheetKey, template);
            }
            // Logged for both branches once the entry has been stored.
            Log.log(LogMsg.JAXP_STYLESHEET_CACHED, LogMsg.FAC_XSLT_JAXP, stylesheetKey);

        } catch (TransformerConfigurationException e) {
            // The message is built to include line and column where the exception carries them.
            String msg = XSLTError.getMessage(e);
            throw new ServiceException(XSLTJAXPExceptionBundle.class, XSLTJAXPExceptionBundle.JAXP_TRANSFORMER_CONFIGURATION_EXCEPTION, "", e, new String[] {msg});
        }

        return template;
    }

    public static void checkExternalEntityAttack(StreamSource source) throws ServiceException, ParserConfigurationException, SAXException, IOException {
        // no-op
    }

    /**
     * Returns the live map itself, so changes made through it change the cache.
     */
    public static Map<String, Templates> getTemplates() {
        return _templates;
    }

    public static Map<String, Templates> getTranslets() {
        return _translets;
    }

    public static StreamSource getStreamSource(String key) throws ServiceException {
        StreamSource ss = null;
        if (key.startsWith("https://")) {
            try {
                NetURLConnection urlConnection = new NetURLConnection(new URL(key));
                InputStream is = urlConnection.getInputStream();
                // The status is read after the stream is opened; a status of 400 or higher closes
                // the stream and raises an error that carries the numeric code.
                int code = urlConnection.getResponseCode(); // this tries to get a response from the URL
                if (code >= 400) {
                    is.close();
                    throw new ServiceException(XSLTServiceExceptionBundle.class, XSLTServiceExceptionBundle.SERVICE_HTTPS_URL_ERROR_CODE, "", Integer.toString(code));
                }
                ss = new StreamSource(is);
            } catch (IOException e) {
                // The ServiceException thrown above is not an IOException, so it passes through;
                // only connection and read failures are wrapped here.
                throw new ServiceException(XSLTServiceExceptionBundle.class, XSLTServiceExceptionBundle.SERVICE_HTTPS_URL_ERROR, "", e, new String[] {e.getLocalizedMessage()});
            }
        } else {
            ss = new StreamSource(key);
        }
        return ss;
    }

    /**
     * Returns true when the key was present in either map, and false when it was in neither.
     */
    public static boolean remove(String key) {
        Object template = _templates.remove(key);
        Object translet = _translets.remove(key);

        return template != null || translet != null;
    }

    public static void clear() {
        _templates.clear();
        _translets.clear();
    }
}
