/*
 * Supplies the message text for the ServiceExceptions that XSLTModule throws while loading, saving
 * or building the transformer factory, keyed by decimal-string codes. XSLTModule passes this
 * class, one of these codes and a String array whose positions line up with the {0}, {1} and {2}
 * placeholders of the chosen message.
 */
package com.wm.pkg.xslt.resources;

import com.wm.pkg.xslt.util.LogMsg;
import com.wm.util.B2BListResourceBundle;

public class XSLTAdminExceptionBundle
	extends B2BListResourceBundle
{
	/**
	 * The numbers 9001 onward recur in XSLTJAXPExceptionBundle and XSLTSAXExceptionBundle, so a
	 * code only identifies a message together with its bundle class.
	 */
	public static final String ADMIN_ERROR_ON_WRITE_TO_SERVER_CNF						=String.valueOf(9001);
	public static final String ADMIN_XSLT_STARTUP_ERROR									=String.valueOf(9002);
	public static final String ADMIN_XSLT_ABOUT_ERROR									=String.valueOf(9003);
	public static final String ADMIN_OBJ_CREATION_ERROR									=String.valueOf(9004);
	public static final String ADMIN_NULL_LOG_MANAGER									=String.valueOf(9005);
	public static final String ADMIN_XSLT_UNABLE_TO_LOAD_PROPERTIES						=String.valueOf(9006);
	public static final String ADMIN_XSLT_UNABLE_TO_SAVE_PROPERTIES						=String.valueOf(9007);
	public static final String ADMIN_XSLT_TRANSFORMER_FACTORY_NOT_SPECIFIED				=String.valueOf(9008);
	public static final String ADMIN_XSLT_UNABLE_TO_FIND_FACTORY_CLASS                  =String.valueOf(9009);
	public static final String ADMIN_XSLT_UNABLE_CREATE_FACTORY                         =String.valueOf(9010);	
	/**
	 * XSLTModule supplies the attribute name, the factory class name and the exception text, in
	 * that order, so an unsupported attribute foo puts foo in {0} and the factory class name in
	 * {1}.
	 */
	public static final String ADMIN_XSLT_INVALID_ATTRIBUTE								=String.valueOf(9011);

	/**
	 * Each row pairs a code constant with its text; a code added above with no row here has no
	 * message in this bundle.
	 */
	static final Object contents[][] =
	{	
		{ADMIN_ERROR_ON_WRITE_TO_SERVER_CNF,"Admin: Error writing to file 'config/server.cnf'"},
		{ADMIN_XSLT_STARTUP_ERROR,"Admin: Start Pkg Error: {0}"},
		{ADMIN_XSLT_ABOUT_ERROR,"Admin: Error during getting the 'About' package information: {0}"},
		{ADMIN_OBJ_CREATION_ERROR,"Admin: Error on creating object: {0}"},
		{ADMIN_NULL_LOG_MANAGER,"Admin: Null log manager."},
		{ADMIN_XSLT_UNABLE_TO_LOAD_PROPERTIES,"Admin: Unable to load Transformer Factory properties from file {0} : {1}"},
		{ADMIN_XSLT_UNABLE_TO_SAVE_PROPERTIES,"Admin: Unable to save Transformer Factory properties : {0}"},
		{ADMIN_XSLT_TRANSFORMER_FACTORY_NOT_SPECIFIED,"Admin: Transformer Factory not specified."},
		{ADMIN_XSLT_UNABLE_TO_FIND_FACTORY_CLASS,"Admin: Transformer factory class {0} not found : {1}"},
		{ADMIN_XSLT_UNABLE_CREATE_FACTORY,"Admin: Error while creating transformer factory {0} : {1}"},
		{ADMIN_XSLT_INVALID_ATTRIBUTE,"Admin: Attribute {0} not supported by the transformer factory {1} : {2}"},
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
		return LogMsg.FAC_XSLT_ADMIN;
	}
}
