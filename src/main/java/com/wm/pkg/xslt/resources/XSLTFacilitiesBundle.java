package com.wm.pkg.xslt.resources;

import com.wm.pkg.xslt.util.LogMsg;

import java.util.ListResourceBundle;

/**
 * Names of the journal facilities of WmXSLT, keyed by the facility numbers of LogMsg.
 */
public class XSLTFacilitiesBundle
	extends ListResourceBundle
{
	/**
	 * Keys are the facility numbers as decimal strings, because resource bundle keys are strings.
	 */
	static final Object contents[][] =
	{
		{ String.valueOf(LogMsg.FAC_XSLT_SAX), "SAX" },
		{ String.valueOf(LogMsg.FAC_XSLT_JAXP), "JAXP" },
		{ String.valueOf(LogMsg.FAC_XSLT_SERVICE), "IData" },
		{ String.valueOf(LogMsg.FAC_XSLT_ADMIN), "Admin" },
	};

	/**
	 * Returns the shared table itself; ListResourceBundle reads it once to build its lookup.
	 */
	protected Object[][] getContents()
	{
		return contents;
	}
}
