/*
 * Holds the SAX fatal-error message text under codes 9001 and 9002, the second filling three
 * positions with the line number in {1}.
 */
package com.wm.pkg.xslt.resources;

import com.wm.pkg.xslt.util.LogMsg;
import com.wm.util.B2BListResourceBundle;

/**
 * Localizable exceptions thrown by the SAX module of the WmXSLT 
 * package.
 */
public class XSLTSAXExceptionBundle
	extends B2BListResourceBundle
{
	public static final String SAX_FATAL_ERROR			= String.valueOf(9001);
	/**
	 * Uses the same layout as the detailed SAX error and warning log messages 2 and 4 in
	 * XSLTLogBundle.
	 */
	public static final String SAX_DETAILED_FATAL_ERROR = String.valueOf(9002);

	static final Object contents[][] =
	{	
		{SAX_FATAL_ERROR,"SAX: Fatal Error - {0}"},
		{SAX_DETAILED_FATAL_ERROR,"SAX: Fatal Error - {0}:line:{1} - {2}"},
	};

	protected Object[][] getContents()
	{
		return contents;
	}

	public String getProdGroup()
	{
		return "XS";
	}
	public String getProdComponent()
	{
		return "L";
	}
	public int getFacility()
	{
		return LogMsg.FAC_XSLT_SAX;
	}
}
