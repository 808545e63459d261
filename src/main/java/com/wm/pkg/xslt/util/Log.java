package com.wm.pkg.xslt.util;

import com.wm.app.b2b.server.JournalLog;
import com.wm.app.log.JournalLogProducer;
import com.wm.pkg.xslt.resources.XSLTAdminExceptionBundle;
import com.wm.pkg.xslt.resources.XSLTLogBundle6;
import com.wm.util.JournalLogger;

import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

/*
								Log
		 -----------------------------------------------------

	Convenience class for WmXSLT to perform the following functions:

		1) Enable logging of errors, exceptions, and other statistics to the server journal log
*/
public class Log
{
    
    public static final String     XSLT_GROUP        =  "XS";
    public static final String     XSLT_COMP         =  "L"; 

    /**
     * Journal entries are looked up in this bundle class by message index and facility.
     */
    public static final String     WMXSLT_LOG_BUNDLE         =
    	XSLTLogBundle6.class.getName();

    public static final String     WMXSLT_FAC_BUNDLE         =
    	"com.wm.pkg.xslt.resources.XSLTFacilitiesBundle";

	// Servers journal log
	private static JournalLogProducer _logProducer = null;

	// Resource to use as a source of messages.
	private static ResourceBundle _adminBundle;

	// Initialize the producer when the class is loaded
    static 
    {
		// May be null; BundleUtil.getString then returns the key, so the error text below still
		// has a value.
		_adminBundle   = BundleUtil.getBundle( "com.wm.pkg.xslt.resources.XSLTAdminExceptionBundle" );

		try 
		{
			//setup logging bundle
			XSLTLogBundle6.initContents();
			// "XSL" must match the component passed in internalLog.
			JournalLogger.registerComponent ("XSL", "WmXSLT Package", WMXSLT_FAC_BUNDLE);
			_logProducer = JournalLog.newProducer();
		} 
		catch (Exception e) 
		{

			String s = BundleUtil.getString(_adminBundle, XSLTAdminExceptionBundle.ADMIN_OBJ_CREATION_ERROR );			
			
			s = MessageFormat.format(s, e.toString());
			// If setup fails the class cannot be used, and later uses of Log raise
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError( s );
		}
	}


	// Internal method to perform the work
 	private static void internalLog (int msgIndex, int facility, Object[] listParams) 
    {
       // Severity is taken from the log bundle per message and facility, never from the caller.
       _logProducer.logEntry
       (
        	WMXSLT_LOG_BUNDLE, 
			"XSL",
        	facility, msgIndex, 
			XSLTLogBundle6.getSeverity (msgIndex, facility), 
        	null, listParams);
    }

	/*
							log
		 -----------------------------------------------------

	Writes msg index with no parameters
	*/

	public static void log (int msgIndex, int facility) 
	{
		internalLog (msgIndex, facility, null);
	}

	/*
							log
		 -----------------------------------------------------

	Writes msg index with one parameter
	*/

	public static void log (int msgIndex, int facility, String arg) 
	{
		String[] strArray = new String[1];
		strArray[0] = arg;
		internalLog (msgIndex, facility, strArray);
	}

	/*
							log
		 -----------------------------------------------------

	Writes msg index with two parameters
	*/

	public static void log (int msgIndex, int facility, String arg1, String arg2) 
	{
		String[] strArray = new String[2];
		strArray[0] = arg1;
		strArray[1] = arg2;
		internalLog (msgIndex, facility, strArray);
	}

	/*
							log
		 -----------------------------------------------------

	Writes throwable exception information

	*/
	public static void log (int facility, Throwable th) 
	{
		String[] arg = new String[1];
		arg[0] = th.getMessage();	
		// Message index 1 is used for any facility; for FAC_XSLT_SAX it is SAX_ERROR and for
		// FAC_XSLT_JAXP it is JAXP_ERROR.
		internalLog (1, facility, arg);
	}
	
	/*
							log
		 -----------------------------------------------------

	Writes throwable exception information

	*/
	public static void log (int msgIndex, int facility, Throwable th) 
	{
		String[] arg = new String[1];
		arg[0] = th.getMessage();	
		internalLog (msgIndex, facility, arg);
	}
	
	/*
							log
		 -----------------------------------------------------

	Writes msg index with a date parameter

	*/
	public static void log (int msgIndex, int facility, Date date) 
	{
		String[] arg = new String[1];
		// date must not be null.
		arg[0] = date.toString();	
		internalLog (msgIndex, facility, arg);
	}

	/*
							log
		 -----------------------------------------------------

	Writes msg index with array of Objects 
	*/

	public static void log (int msgIndex, int facility, Object[] listParams) 
	{
		internalLog (msgIndex, facility, listParams);
	}

}
/**  End of Class  Log  **/
