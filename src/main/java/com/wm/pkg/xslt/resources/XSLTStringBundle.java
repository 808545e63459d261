/*
 * Supplies one display string, whose key and value are the same text, through the standard list
 * resource bundle lookup.
 */
package com.wm.pkg.xslt.resources;

import java.util.ListResourceBundle;

/**
 * Contains strings used by WmXSLT.
 */
public class XSLTStringBundle extends ListResourceBundle
{


	/**
	 * static Strings
	 */
	public static final String XSLT_SERVICE = "XSLT Service";

    private static final Object[][] contents = {

        { XSLT_SERVICE, "XSLT Service" }
	
    };

	protected Object[][] getContents() 
	{
		return contents;
	}

}
