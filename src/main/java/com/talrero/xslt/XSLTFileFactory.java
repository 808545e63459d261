/*
 * A plugin factory that tells the server how to build "xsltfile" nodes and what to show for them;
 * the type name doubles as the display name.
 */
package com.talrero.xslt;

import com.wm.app.b2b.server.ns.NSPluginNodeFactory;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.util.Values;

import java.util.Locale;

public class XSLTFileFactory implements NSPluginNodeFactory {
    public NSNode createFromNodeDef(com.wm.app.b2b.server.Package pkg,
            NSName nsName, Values nodeDef) {
        // The IData constructor is chosen here, so fileName is the only key read from nodeDef.
        return new XSLTFile(Namespace.current(), pkg, nsName, nodeDef);
    }

    public String getNSType() {
        return XSLTFile.NS_NAME;
    }

    public String getDisplayName(Locale locale) {
        return XSLTFile.NS_NAME;
    }

    public String getDisplayInfo(Locale locale) {
        return "XSLT File, version 1.0";
    }
}
