/*
 * A plugin factory for "xsltservice" nodes. Nodes are built through the XSLTService constructor,
 * so the node definition passes through setNodeValues; the display info is read from the XSLT
 * string bundle.
 */
package com.talrero.xslt;

import com.wm.app.b2b.server.ns.NSPluginNodeFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.pkg.xslt.resources.XSLTStringBundle;
import com.wm.pkg.xslt.util.BundleUtil;
import com.wm.util.Values;

import java.util.Locale;
import java.util.ResourceBundle;

public class XSLTServiceFactory implements NSPluginNodeFactory {

    public NSNode createFromNodeDef(com.wm.app.b2b.server.Package pkg,
            NSName nsName, Values values) {
        // Calling the constructor directly skips create's null-name check.
        return new XSLTService(pkg, nsName, values);
    }

    public String getNSType() {
        return XSLTService.NS_NAME;
    }

    public String getDisplayName(Locale locale) {
        return XSLTService.NS_NAME;
    }

    public String getDisplayInfo(Locale locale) {
        // The locale argument is not passed to the bundle lookup.
        ResourceBundle bundle = BundleUtil
                .getBundle("com.wm.pkg.xslt.resources.XSLTStringBundle");
        return bundle.getString(XSLTStringBundle.XSLT_SERVICE);
    }
}
