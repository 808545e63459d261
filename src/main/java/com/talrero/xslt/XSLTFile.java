/*
 * A namespace node of type "xsltfile" whose only state beyond the superclass is a fileName string.
 * Each pair of read and write methods (setValues/getValues, setFromData/getAsData,
 * setIData/getIData) lets the superclass handle its own fields first and then adds or reads
 * fileName. getAsData also writes an empty fileContents entry.
 */
package com.talrero.xslt;

import com.talrero.data.IDataExt;
import com.wm.app.b2b.client.ns.ContextWrapper;
import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSType;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

public class XSLTFile extends NSNode {
    public static final String NS_NAME = "xsltfile";

    public static final NSType NS_TYPE = NSType.create(NS_NAME);

    private String fileName;

    public XSLTFile(Namespace ns, NSPackage pkg, NSName nsName,
            String fileName) {
        super(ns, pkg, nsName, NS_TYPE);
        this.fileName = fileName;
    }

    public XSLTFile(Namespace ns, NSPackage pkg, NSName nsName, IData data) {
        // Only the fileName key is read from data; the String constructor then does the rest.
        this(ns, pkg, nsName, (String) IDataExt.get(data, "fileName"));
    }

    public XSLTFile(Namespace ns, Values data) {
        super(ns, data);
        // The superclass has already read data; setValues applies it again and then loads
        // fileName.
        setValues(data);
    }

    public static XSLTFile create(Namespace ns, Values nodeValues,
            ContextWrapper context) {
        // The context argument is not used.
        return new XSLTFile(ns, nodeValues);
    }

    public String getFileName() {
        return fileName;
    }

    protected void loadFromData(IData data) {
        fileName = (String) IDataExt.get(data, "fileName");
    }

    /**
     * Writes an empty fileContents and the fileName, so getAsData followed by setFromData keeps
     * fileName.
     */
    protected void writeToData(IData data) {
        IDataExt.set(data, "fileContents", "");
        IDataExt.set(data, "fileName", fileName);
    }

    public void setValues(Values values) {
        super.setValues(values);
        loadFromData(values);
    }

    /**
     * Unlike getAsData, this adds fileName but no fileContents entry.
     */
    public com.wm.util.Values getValues() {
        com.wm.util.Values values = super.getValues();
        IDataExt.set(values, "fileName", fileName);
        return values;
    }

    public void setFromData(IData data) {
        super.setFromData(data);
        loadFromData(data);
    }

    public IData getAsData() {
        IData data = super.getAsData();
        writeToData(data);
        return data;
    }

    public void setIData(IData doc) {
        setFromData(doc);
    }

    public IData getIData() {
        return getAsData();
    }
}
