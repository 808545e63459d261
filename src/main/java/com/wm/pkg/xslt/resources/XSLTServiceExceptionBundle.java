/*
 * Maps service-layer error codes to English message templates for the base bundle class, which
 * also gets product group "XS", component "L" and the service facility number from the getters
 * below. Each key is a number turned into a string, because ResourceBundle lookups take String
 * keys. getContents hands over the static table of code and template pairs. A template holding {0}
 * expects one substitution argument from whoever formats the message.
 */
package com.wm.pkg.xslt.resources;

import com.wm.pkg.xslt.util.LogMsg;
import com.wm.util.B2BListResourceBundle;

/**
 *  This class is used to hold exceptions used by the Service
 *  layer of WmXSLT.
 */
public class XSLTServiceExceptionBundle extends B2BListResourceBundle
{
	/**
	 * Codes 9001 to 9012 must stay distinct within this bundle, since two rows with the same key
	 * would collide in the lookup table and one template would hide the other.
	 */
	public static final String SERVICE_MISSING_REQUIRED_ARGUMENT     = String.valueOf(9001);
	public static final String SERVICE_MISSING_XML_SOURCE            = String.valueOf(9002);
	public static final String SERVICE_NO_RESULT_TYPE_SPECIFIED      = String.valueOf(9003);
	public static final String SERVICE_NO_RESULT_FILENAME_SPECIFIED  = String.valueOf(9004);
	public static final String SERVICE_NO_RESULT_SYSTEMID_SPECIFIED  = String.valueOf(9005);
	public static final String SERVICE_DOCUMENT_CONVERSION_ERROR     = String.valueOf(9006);
	public static final String SERVICE_HTTPS_URL_ERROR     			 = String.valueOf(9007);
	public static final String SERVICE_HTTPS_URL_ERROR_CODE     	 = String.valueOf(9008);
	public static final String SERVICE_MISSING_XSL_PARAM_INPUT       = String.valueOf(9009);
	public static final String SERVICE_MISSING_VALID_INPUT       	 = String.valueOf(9010);
	public static final String SERVICE_MISSING_XSL_FILE       	 	 = String.valueOf(9011);
	public static final String EXTERNAL_ENTITY_ATTACK                = String.valueOf(9012);
	/**
	 * Contents of the ResourceBundle.
	 */
	final static Object[][] contents =
	{
        { SERVICE_MISSING_REQUIRED_ARGUMENT,    
                "Transformation: Required argument \"{0}\" missing." },
        { SERVICE_MISSING_XML_SOURCE,           
                "Transformation: No XML source provided" },
        { SERVICE_NO_RESULT_TYPE_SPECIFIED,     
                "Transformation: No result type specified" },
        { SERVICE_NO_RESULT_FILENAME_SPECIFIED,     
                "Transformation: No result filename specified" },
		{ SERVICE_NO_RESULT_SYSTEMID_SPECIFIED,     
                "Transformation: No result system ID specified" },
		{ SERVICE_DOCUMENT_CONVERSION_ERROR,     
            "Transformation: PipedInputStreamException - {0}" },
		{ SERVICE_HTTPS_URL_ERROR,     
            "Transformation: HTTPS URL error - {0}" },
		{ SERVICE_HTTPS_URL_ERROR_CODE,     
            "Transformation: HTTPS URL error - Response returned with HTTP protocol error {0}." },
        { SERVICE_MISSING_XSL_PARAM_INPUT,     
            "XSLT Samples: No XSLT input paramters provided"},
        { SERVICE_MISSING_VALID_INPUT,     
            "XSLT Service: No valid input provided"},
        { SERVICE_MISSING_XSL_FILE,     
                "XSLT Service: No associated .xsl file for this service"},
        { EXTERNAL_ENTITY_ATTACK,     
        	"External entity attack detected"}
    };

	/**
	 * Returns the shared static array itself, so any change a caller makes to it would show up in
	 * every later lookup through this bundle.
	 */
	protected Object[][] getContents()
	{
		return contents;
	}

    public String getProdGroup()
    {
        // "XS" and "L" equal Log.XSLT_GROUP and Log.XSLT_COMP, keeping these service messages in
        // the same group and component as the package's journal entries.
        return "XS";
    }

	public String getProdComponent()
	{
		return "L";
	}

	public int getFacility()
	{
		// Facility 3 in LogMsg, the same number the journal uses for service-layer log entries.
		return LogMsg.FAC_XSLT_SERVICE;
	}


}
