package com.wm.pkg.xslt.util;

import com.wm.util.LocalizedExceptionInfo;
import com.wm.util.SpecifiedLocale;

import java.util.Locale;

import javax.xml.transform.TransformerConfigurationException;

/**
 *  Provide an exception which can easily be used in this package to enable
 *  the use of "there are no guarantees" exception in some cases, but strictly
 *  typed exceptions in others.
 *  Properly handles the case where a SpecifiedLocale is provided
 */

public class LocalizedTransformerConfigurationException extends javax.xml.transform.TransformerConfigurationException implements SpecifiedLocale
{
	/**
	 * Stays null only after the single-String constructor; the message methods then use the
	 * message of TransformerConfigurationException.
	 */
	LocalizedExceptionInfo info;

	public String getLocalizedMessage()
	{ 
		if (info == null)
		{
			return super.getLocalizedMessage();
		}
		else
		{
			return info.format();
		}
	}
	
	/**
	 * The locale is used only when there is localized info.
	 */
	public String getLocalizedMessage(Locale loc) 
	{
		if (info == null)
		{
			return super.getLocalizedMessage();
		}
		else
		{
			return info.format(loc);
		}
	}

	/**
	 * With info, getMessage is fixed to Locale.US, while getLocalizedMessage() uses the default of
	 * LocalizedExceptionInfo.
	 */
	public String getMessage()
	{ 
		if (info == null)
		{
			return super.getMessage();
		}
		else
		{
			return info.format(Locale.US);
		}
	}

	public LocalizedTransformerConfigurationException(String msg) 
    {
		super(msg);			
	}
	
	public LocalizedTransformerConfigurationException( Class infoClass, String prefix, String msg) 
    {
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg);
	}

	public LocalizedTransformerConfigurationException( Class infoClass, String prefix, String msg, String arg1)
	{
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, arg1);
	}
	
	public LocalizedTransformerConfigurationException( Class infoClass, String prefix, String msg, Object[] arg1)
	{
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, arg1);
	}

	/**
	 * Wraps the two string arguments into an array of substitutions, {0} then {1}.
	 */
	public LocalizedTransformerConfigurationException( Class infoClass, String prefix, String msg, 
												String arg1, String arg2)
	{
		super(msg);
		Object[] substArray = new Object[2];
		substArray[0] = arg1;
		substArray[1] = arg2;
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, substArray);
	}

}  /** ** End of Class LocalizedTransformerConfigurationException   ***/
