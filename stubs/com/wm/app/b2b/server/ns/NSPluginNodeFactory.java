// Stand-in for the host server's API (IS): a plug-in's factory for nodes of one type.
package com.wm.app.b2b.server.ns;

import com.wm.app.b2b.server.Package;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.util.Values;

import java.util.Locale;

public interface NSPluginNodeFactory
{
	NSNode createFromNodeDef(Package pkg, NSName nsName, Values nodeDef);

	String getNSType();

	String getDisplayName(Locale locale);

	String getDisplayInfo(Locale locale);
}
