/*
 * Holds the integer facility codes and message numbers passed to Log.log. Message numbers restart
 * within each group, so an entry is identified by the pair of number and facility. For example,
 * SAX_ERROR and JAXP_ERROR are both 1 and are told apart by FAC_XSLT_SAX and FAC_XSLT_JAXP. Log
 * passes both values to the journal producer and to XSLTLogBundle6.getSeverity.
 */
package com.wm.pkg.xslt.util;

/*
								LogMsg
		 -----------------------------------------------------

	Contains constants for facilities and messages used with the

	com.wm.pkg.xslt.util.Log class.

*/
public class LogMsg
{


    /*
    		------------------------	---------------------------
                     FACILITIES
    		------------------------	---------------------------
    */

    public static final int FAC_XSLT_SAX                        =  1;
    /**
     * Facility for the transformer reports in XSLTErrorListener and for the refused-entity message
     * from CustomResolver.
     */
    public static final int FAC_XSLT_JAXP                      	=  2;
    /**
     * Returned by XSLTServiceExceptionBundle.getFacility, tying that bundle's codes to this
     * facility.
     */
    public static final int FAC_XSLT_SERVICE                    =  3;
    public static final int FAC_XSLT_ADMIN                      =  4;


    // List of Facilities
    public static final int [] FACILITIES =
    {
        FAC_XSLT_SAX,
		FAC_XSLT_JAXP,
		FAC_XSLT_SERVICE,
		FAC_XSLT_ADMIN
	};

    /*
    		------------------------	---------------------------
                     SAX ERRORS
    		------------------------	---------------------------
    */
    public static final int SAX_ERROR						= 1;
    /**
     * The detailed variants are chosen by XSLTErrorListener when a system ID is present, and take
     * its three arguments: system ID, line and message.
     */
    public static final int SAX_DETAILED_ERROR	= 2;
    public static final int SAX_WARNING					= 3;
    public static final int SAX_DETAILED_WARNING= 4;

    /*
    		------------------------	---------------------------
                     SAX TRACE
    		------------------------	---------------------------
    */
	public static final int SAX_EVENT_START_DOCUMENT	= 5;
	/**
	 * Trace numbers carry on from 5 within the SAX facility instead of restarting, since 1 to 4
	 * are already taken there.
	 */
	public static final int SAX_EVENT_END_DOCUMENT	= 6;
	public static final int SAX_EVENT_START_ELEMENT	= 7;
	public static final int SAX_EVENT_END_ELEMENT		= 8;
	public static final int SAX_PARSE_INPUT_SOURCE_START		= 9;
	public static final int SAX_PARSE_INPUT_SOURCE_END			= 10;
	public static final int SAX_ATTRIBUTE_VALUE							= 11;

    /*
    		------------------------	---------------------------
                     JAXP MESSAGES
    		------------------------	---------------------------
    */
    public static final int JAXP_ERROR = 1;
    public static final int JAXP_WARNING = 2;
    public static final int JAXP_PROPERTIES_FILE = 3;
    public static final int JAXP_DOCUMENT_BUILDER_FACTORY = 4;
	public static final int JAXP_SAX_PARSER_FACTORY = 5;
	public static final int JAXP_TRANSFORMER_FACTORY = 6;

	/**
	 * Numbers go on from the factory messages, so every number from 1 to 14 in the JAXP facility
	 * names exactly one message.
	 */
	public static final int JAXP_STYLESHEET_CACHED = 7;
	public static final int JAXP_ALL_TEMPLATES_REMOVED = 8;
	public static final int JAXP_NO_TEMPLATE_KEY_PROVIDED = 9;
	public static final int JAXP_TEMPLATE_REMOVED = 10;
	public static final int JAXP_TEMPLATE_NOT_FOUND = 11;
    public static final int JAXP_STYLESHEET_COMPILED = 12;
    public static final int JAXP_XSLTC_TRANSFORMER_FACTORY = 13;
    /**
     * Logged by CustomResolver with the refused system ID as its one argument.
     */
    public static final int JAXP_STYLESHEET_EXTERNAL_ENTITY = 14;

    /*
    	------------------------	---------------------------
                    ADMIN MESSAGES
    	-----------------------	---------------------------
     */
    public static final int ADMIN_XSLT_PACKAGE_VERSION	= 1;
    /**
     * Admin numbering restarts at 1 within FAC_XSLT_ADMIN, so these values overlap the SAX and
     * JAXP numbers and need that facility to be told apart.
     */
    public static final int ADMIN_LOGGING_TO_CONSOLE	= 2;



    public static final int ADMIN_OPENING_XSLT_TRACE_FILE = 3;
    public static final int ADMIN_REGISTER_XSLT_TRACE_COMPONENT = 4;

    /**
     * Values 5 to 7 continue the admin sequence after the trace-file entries; a new admin message
     * should take the next unused number.
     */
    public static final int ADMIN_STARTING_XSLT                 = 5;
    public static final int ADMIN_STARTED_XSLT                  = 6;
    public static final int ADMIN_XSLT_DEBUG_LEVEL 				= 7;

}
/**  End of Class  LogMsg  **/
