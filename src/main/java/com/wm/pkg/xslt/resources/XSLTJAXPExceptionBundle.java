/*
 * Holds the message text for JAXP-facility exceptions, keyed by the same decimal-string scheme as
 * the admin bundle, where {0} carries a stylesheet name or the underlying error text.
 */
package com.wm.pkg.xslt.resources;

import com.wm.pkg.xslt.util.LogMsg;
import com.wm.util.B2BListResourceBundle;

public class XSLTJAXPExceptionBundle
	extends B2BListResourceBundle
{
	public static final String JAXP_TRANSFORMER_CONFIGURATION_EXCEPTION					= String.valueOf(9001);
	public static final String JAXP_TRANSFORMER_EXCEPTION								= String.valueOf(9002);
	public static final String JAXP_ERROR_RETRIEVING_TRANSFORMATION_PROPOERTIES			= String.valueOf(9003);
	public static final String JAXP_STYLESHEET_COMPILATION_FAILED						= String.valueOf(9004);
	public static final String JAXP_STYLESHEET_EXTERNAL_ATTACK							= String.valueOf(9005);
	public static final String JAXP_STYLESHEET_PARSER_ERROR								= String.valueOf(9006);

	/**
	 * Only the retrieval-properties message takes no argument; each of the other five uses a
	 * single {0}.
	 */
	static final Object contents[][] =
	{	
		{JAXP_TRANSFORMER_CONFIGURATION_EXCEPTION,"JAXP: Error instantiating transformer - {0}"},
		{JAXP_TRANSFORMER_EXCEPTION,"JAXP: Error during transformation - {0}"},
		{JAXP_ERROR_RETRIEVING_TRANSFORMATION_PROPOERTIES,"JAXP: Error retrieving transformation properties."},
		{JAXP_STYLESHEET_COMPILATION_FAILED,"JAXP: Error while compiling the stylesheet {0}."},
		{JAXP_STYLESHEET_EXTERNAL_ATTACK,"JAXP: External entity attack detected in {0}"},
		{JAXP_STYLESHEET_PARSER_ERROR,"JAXP: Error in parsing the stylesheet {0}"},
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
	/**
	 * Reports the same facility constant that XSLTModule passes when it logs the chosen
	 * transformer factory.
	 */
	public int getFacility()
	{
		return LogMsg.FAC_XSLT_JAXP;
	}
}
