/*
 * A service node of type "xsltservice" whose body is a stylesheet file on disk. On invoke,
 * baseInvoke picks one XML input from the pipeline and turns it into bytes or a source reference.
 * It runs pub.xslt.Transformations:transformSerialXML with the node's .xsl file and turns the
 * output bytes back into a string under "results". setNodeValues, called from the constructor, can
 * write stylesheet text to that file and builds or extends the signature. The copy and
 * getPersistedFiles hooks keep the .xsl file with the node when it is copied or saved.
 */
package com.talrero.xslt;

import com.talrero.data.IDataExt;
import com.talrero.io.FileUtil;
import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.ns.HasPersistedFiles;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.CopyHandler;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.NSType;
import com.wm.lang.ns.Namespace;
import com.wm.pkg.xslt.resources.XSLTServiceExceptionBundle;
import com.wm.util.Files;
import com.wm.util.Name;
import com.wm.util.Values;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XSLTService extends BaseService implements CopyHandler,
        HasPersistedFiles {
    public static final String NS_NAME = "xsltservice";

    public static final NSType NS_TYPE = NSType.create(NS_NAME);

    /**
     * Pipeline key used as pub.string's string field in both directions, and as the name of the
     * text queried from a node.
     */
    public static final String FIELD = "string";

    public static final NSServiceType NS_SVC_TYPE = NSServiceType.create(
            NS_NAME, "unknown");

    public static final String NS_SVC_NAME = NS_SVC_TYPE.toString();

    protected static final String RESULT_TYPE = "resultType";

    protected static final String XML_STREAM = "xmlStream";

    protected static final String XSL_PARAM_INPUT = "xslParamInput";

    protected static final String FILE_NAME = "fileName";

    protected static final String XML_URL = "xmlUrl";

    protected static final String SYSTEM_ID = "systemId";

    protected static final String XML_DATA = "xmldata";

    protected static final String NODE = "node";

    protected static final String RESULTS = "results";

    protected static final String XSL_PARAM_OUTPUT = "xslParamOutput";

    protected static final String STYLESHEET_SYSTEM_ID = "stylesheetSystemId";

    /**
     * If the string form of this value is "false", the cached template is dropped before
     * transforming; the key is always removed from the caller's pipeline.
     */
    protected static final String USE_CACHE = "$useCache";

    protected static final String BYTES = "bytes";

    protected static final String ENCODING = "encoding";

    protected static final String USE_COMPILING_PROCESSOR = "useCompilingProcessor";

    protected static final String LOAD_EXTERNAL_ENTITIES = "loadExternalEntities";

    private boolean isValid = false;

    public XSLTService(com.wm.app.b2b.server.Package pkg, NSName nsName,
            Values nodeValues) {
        super(pkg, nsName, NS_SVC_TYPE);
        setInputValidatorOptions(1);
        setOutputValidatorOptions(1);
        // setNodeValues is final, so no subclass can override it while the object is still being
        // built.
        setNodeValues(nodeValues);
        initAcl();
    }

    public static XSLTService create(com.wm.app.b2b.server.Package pkg,
            NSName nsName, Values nodeValues) {
        // A null name yields null rather than an exception.
        return (nsName == null) ? null : new XSLTService(pkg, nsName,
                nodeValues);
    }

    public void copy(File src, String oldName, File dest, String newName,
            boolean shallowCopy) throws IOException {
        // Compiled class files are skipped, so only the stylesheet is handled.
        if (oldName.endsWith(".class"))
            return;

        String[] suffixes = { ".xsl", ".xslt" };
        String newNameWithSuffix = newName;

        // If the old name has a stylesheet suffix, the new file is named after the destination
        // directory: copying svcA.xsl into directory svcB gives svcB.xsl.
        for (int i = 0; i < suffixes.length; i++) {
            if (oldName.endsWith(suffixes[i])) {
                newNameWithSuffix = dest.getName() + suffixes[i];
                break;
            }
        }

        if (!shallowCopy) {
            Files.copy(new File(src, oldName), new File(dest,
                    newNameWithSuffix));
        } else if (newNameWithSuffix != newName) {
            Files.copy(new File(dest, oldName), new File(dest,
                    newNameWithSuffix));

            // The file under the old name is removed, so only the renamed copy is left in dest.
            Files.rmrf(new File(dest, oldName));
        }
    }

    public String getName() {
        NSName nsName = getNSName();

        if (nsName != null) {
            Name name = nsName.getNodeName();
            if (name != null)
                return name.toString();
        }

        return null;
    }

    protected static boolean copy(IData source, IData dest, String srcFieldName,
            String destFieldName) {
        // Returning false for a missing value lets baseInvoke chain fallback inputs with &&. A
        // null destFieldName keeps the source key.
        Object o = IDataExt.get(source, srcFieldName);

        if (o == null)
            return false;

        IDataExt.set(dest, ((destFieldName == null) ? srcFieldName
                : destFieldName), o);
        return true;
    }

    public Values baseInvoke(Values arg0) throws Exception {
        IData id = baseInvoke((IData) arg0);

        // The result is returned as is when it is already Values; otherwise it is wrapped.
        if (id instanceof Values)
            return (Values) id;

        return Values.use(id);
    }

    protected static Object convert(Object src, IData pipeline)
            throws Exception {
        // The direction depends on the type: a byte[] goes through pub.string:bytesToString and
        // anything else through stringToBytes. A caller's "encoding" is passed on in both
        // directions.
        boolean isBytesToString = (src instanceof byte[]);
        IData idata = IDataFactory.create();
        String inputName = isBytesToString ? BYTES : FIELD;

        IDataExt.set(idata, inputName, src);

        Object encoding = IDataExt.get(pipeline, ENCODING);

        if (encoding != null)
            IDataExt.set(idata, ENCODING, encoding);

        String service = isBytesToString ? "bytesToString" : "stringToBytes";
        Service.doInvoke("pub.string", service, idata);

        String outputName = isBytesToString ? FIELD : BYTES;
        return IDataExt.get(idata, outputName);
    }

    public IData baseInvoke(IData iData) throws Exception {
        IData xsltData = IDataFactory.create();
        // Asking for bytes makes the transform leave its output under "bytes", which is read back
        // after the call.
        IDataExt.set(xsltData, RESULT_TYPE, "bytes");

        Object node = IDataExt.get(iData, NODE);

        // Inputs are tried in this order: node, then xmldata, then xmlUrl, fileName and xmlStream.
        if (node == null) {
            String xmldata = (String) IDataExt.get(iData, XML_DATA);

            if (xmldata == null) {
                // Because of short-circuiting, only the first one present is copied: if both
                // xmlUrl and fileName are set, only systemId goes to the transform.
                if (!copy(iData, xsltData, XML_URL, SYSTEM_ID)
                        && !copy(iData, xsltData, FILE_NAME, FILE_NAME)
                        && !copy(iData, xsltData, XML_STREAM, XML_STREAM)) {
                    throw new ServiceException(XSLTServiceExceptionBundle.class,
                            XSLTServiceExceptionBundle.SERVICE_MISSING_VALID_INPUT,
                            "");
                }
            } else {
                byte[] bytes = (byte[]) convert(xmldata, iData);
                IDataExt.set(xsltData, BYTES, bytes);
            }
        } else {
            // The node's source text is queried with WQL "doc.src" into the "string" key; with
            // onnull set to continue, a missing result reaches the null check below instead of
            // failing inside the query.
            IData field = IDataFactory.create();
            IDataExt.set(field, "query", "doc.src");
            IDataExt.set(field, "queryType", "WQL");
            IDataExt.set(field, "name", FIELD);
            IDataExt.set(field, RESULT_TYPE, "String");
            IDataExt.set(field, "onnull", "continue");
            IDataExt.set(field, "fields", null);

            IData n2str = IDataFactory.create();
            IDataExt.set(n2str, "fields", new IData[] { field });
            IDataExt.set(n2str, NODE, node);
            Service.doInvoke("pub.xml", "queryXMLNode", n2str);

            String string = (String) IDataExt.get(n2str, FIELD);

            if (string == null) {
                throw new ServiceException(XSLTServiceExceptionBundle.class,
                        XSLTServiceExceptionBundle.SERVICE_MISSING_VALID_INPUT,
                        "");
            }

            // The same pipeline encoding is later used to decode the result.
            byte[] bytes = (byte[]) convert(string, iData);
            IDataExt.set(xsltData, BYTES, bytes);
        }

        // These optional settings are passed on only when present; a missing one is skipped
        // without error.
        copy(iData, xsltData, XSL_PARAM_INPUT, XSL_PARAM_INPUT);
        copy(iData, xsltData, USE_COMPILING_PROCESSOR,
                USE_COMPILING_PROCESSOR);
        copy(iData, xsltData, LOAD_EXTERNAL_ENTITIES, LOAD_EXTERNAL_ENTITIES);

        String stylesheetSystemId = null;
        File xslFile = getFile();
        // A missing stylesheet stops the call before any cache or transform work.
        if (!xslFile.exists()) {
            throw new ServiceException(XSLTServiceExceptionBundle.class,
                    XSLTServiceExceptionBundle.SERVICE_MISSING_XSL_FILE, "");
        } else {
            stylesheetSystemId = xslFile.getAbsolutePath();
            IDataExt.set(xsltData, STYLESHEET_SYSTEM_ID, stylesheetSystemId);
        }

        Object cache = IDataExt.get(iData, USE_CACHE);
        // Both Boolean.FALSE and the string "false" match, but "False" does not, because equals is
        // case-sensitive.
        if (cache != null && Boolean.FALSE.toString().equals(cache.toString())) {
            // clear cache
            IData clearCachePipe = IDataFactory.create();
            IDataExt.set(clearCachePipe, STYLESHEET_SYSTEM_ID, stylesheetSystemId);
            Service.doInvoke("pub.xslt.Cache", "removeTemplate", clearCachePipe);
        }

        // The flag is removed whether or not the cache was cleared, so it never appears in the
        // returned pipeline.
        IDataExt.remove(iData, USE_CACHE);

        Service.doInvoke("pub.xslt.Transformations", "transformSerialXML",
                xsltData);

        byte[] bytes = (byte[]) IDataExt.get(xsltData, BYTES);

        // If the transform leaves no bytes, "results" is not set.
        if (bytes != null) {
            String str = (String) convert(bytes, iData);
            IDataExt.set(iData, RESULTS, str);
        }

        copy(xsltData, iData, XSL_PARAM_OUTPUT, XSL_PARAM_OUTPUT);
        // The caller's pipeline is changed in place and returned.
        return iData;
    }

    /**
     * The stylesheet path comes from the package and full node name; for a node named svc, the
     * file is svc.xsl in that directory. getFile never returns null; baseInvoke fails when the file
     * does not exist.
     */
    public File getFile() {
        String pkgName = getPackage().getName();
        String nsName = getNSName().getFullName();

        File dir = FileUtil.getDirectory(pkgName, nsName);
        String name = getName();
        return new File(dir, name + ".xsl");
    }

    public boolean isValid() {
        return this.isValid;
    }

    public String toString() {
        return getNSName().toString();
    }

    public Values getValues() {
        return super.getValues();
    }

    public void setValues(Values values) {
        super.setValues(values);
    }

    public final void setNodeValues(Values values) {
        super.setNodeValues(values);
        setServiceType(NS_SVC_TYPE);

        IDataCursor dc = values.getCursor();

        // A "content" entry holds stylesheet text, which overwrites the .xsl file. Save failures
        // are only printed, so the node still loads.
        if (dc.first("content")) {
            String content = (String) dc.getValue();
            File file = getFile();

            try {
                FileUtil.save(file, content);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        // The signature can arrive as an NSSignature or in Values form. Either way,
        // updateSignature adds any missing option fields; if it is absent, the default signature
        // is built.
        Object sigObj = values.get("svc_sig");
        if (sigObj instanceof NSSignature) {
            setSignature((NSSignature) sigObj);
            updateSignature((NSSignature) sigObj);
        } else if (sigObj instanceof Values) {
            setSignature(NSSignature.create(getNamespace(), (Values) sigObj));
            updateSignature(getSignature());
        } else {
            createDefaultSignature();
        }
    }

    /**
     * Each of the two option fields is added only when find returns null, so repeated loads do not
     * duplicate them.
     */
    private void updateSignature(NSSignature sig) {
        NSRecord inputSig = sig.getInput();
        NSField field = inputSig.find(USE_COMPILING_PROCESSOR, null, true, true, true);

        if (field == null)
            add(inputSig, USE_COMPILING_PROCESSOR, 1, true, new String[] {
                    Boolean.FALSE.toString(), Boolean.TRUE.toString()});

        field = inputSig.find(LOAD_EXTERNAL_ENTITIES, null, true, true, true);

        if (field == null)
            add(inputSig, LOAD_EXTERNAL_ENTITIES, 1, true, new String[] {
                    Boolean.FALSE.toString(), Boolean.TRUE.toString()});
    }

    public List getPersistedFiles() {
        // The list holds the stylesheet file. A missing file is first created empty, so the listed
        // file exists on disk.
        List files = new ArrayList();
        File file = getFile();

        if (file != null) {
            files.add(file);

            if (!file.exists()) {
                try {
                    FileUtil.save(file, "");
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return files;
    }

    protected void add(NSRecord rec, NSField field, boolean optional) {
        // A false flag leaves the field's optional setting unchanged instead of clearing it.
        if (optional)
            field.setOptional(true);

        rec.addField(field);
    }

    protected NSField add(NSRecord parent, String name, int type,
            boolean optional) {
        Namespace ns = getNamespace();
        NSField field = new NSField(ns, name, type, 0);

        add(parent, field, optional);

        return field;
    }

    protected NSField add(NSRecord parent, String name, int type,
            boolean optional, String[] options) {
        // The fixed string options are the choices "false" and "true".
        NSField field = add(parent, name, type, optional);

        field.setStringOptions(options);
        return field;
    }

    /**
     * This record overload is used for the xslParamInput and xslParamOutput documents.
     */
    protected NSRecord add(NSRecord parent, String name, boolean optional) {
        Namespace ns = getNamespace();
        NSRecord rec = new NSRecord(ns, name, 0);

        add(parent, rec, optional);

        return rec;
    }

    /**
     * Used when no signature came with the node values. Every input is optional, because
     * baseInvoke picks whichever input is present; results is the only required output.
     */
    protected void createDefaultSignature() {
        NSRecord input = new NSRecord(null, "input", 0);

        // Input
        add(input, XML_DATA, 1, true);
        add(input, XML_URL, 1, true);
        add(input, FILE_NAME, 1, true);
        add(input, XML_STREAM, 3, true);
        add(input, NODE, 3, true);
        add(input, XSL_PARAM_INPUT, true);
        add(input, ENCODING, 1, true);
        add(input, USE_COMPILING_PROCESSOR, 1, true, new String[] {
                Boolean.FALSE.toString(), Boolean.TRUE.toString()});
        add(input, LOAD_EXTERNAL_ENTITIES, 1, true, new String[] {
                Boolean.FALSE.toString(), Boolean.TRUE.toString()});

        NSRecord output = new NSRecord(null, "output", 0);

        // Output
        add(output, RESULTS, 1, false);
        add(output, XSL_PARAM_OUTPUT, true);

        NSSignature sig = new NSSignature(input, output);
        setSignature(sig);
    }
}
