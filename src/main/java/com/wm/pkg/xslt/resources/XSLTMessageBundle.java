/*
 * Maps the three fixed keys "0", "1" and "2" to status texts about removing stylesheet templates
 * from the cache; the last two take the stylesheet name in {0}.
 */
package com.wm.pkg.xslt.resources;

import java.util.ListResourceBundle;

public class XSLTMessageBundle
	extends ListResourceBundle
{
	public static final String ALL_TEMPLATES_REMOVED	= "0";
	public static final String TEMPLATE_REMOVED			= "1";
	public static final String TEMPLATE_NOT_FOUND		= "2";

	static final Object contents[][] =
	{
		{ ALL_TEMPLATES_REMOVED,"All stylesheet templates removed from cache." },
		{ TEMPLATE_REMOVED,"Stylesheet template {0} removed from cache." },
		{ TEMPLATE_NOT_FOUND,"Stylesheet template {0} was not found in cache." },
	};

	protected Object[][] getContents()
	{
		return contents;
	}
}
