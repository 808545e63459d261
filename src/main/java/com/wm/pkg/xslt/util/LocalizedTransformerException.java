package com.wm.pkg.xslt.util;

import com.wm.util.LocalizedExceptionInfo;
import com.wm.util.SpecifiedLocale;

import java.util.Locale;

import javax.xml.transform.TransformerException;

/**
 *  Provide an exception which can easily be used in this package to enable
 *  the use of "there are no guarantees" exception in some cases, but strictly
 *  typed exceptions in others.
 *  Properly handles the case where a SpecifiedLocale is provided
 */

public class LocalizedTransformerException extends javax.xml.transform.TransformerException implements SpecifiedLocale
{
	/**
	 * Stays null only after the single-String constructor; the getters then defer to
	 * TransformerException.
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
	 * The locale is ignored when there is no localized info.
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
	 * With info, getMessage is always formatted in Locale.US.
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

	public LocalizedTransformerException(String msg) 
    {
		super(msg);			
	}
	
	public LocalizedTransformerException( Class infoClass, String prefix, String msg) 
    {
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg);
	}

	public LocalizedTransformerException( Class infoClass, String prefix, String msg, String arg1)
	{
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, arg1);
	}
	
	public LocalizedTransformerException( Class infoClass, String prefix, String msg, Object[] arg1)
	{
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, arg1);
	}

	/**
	 * The two arguments fill {0} and {1} of the message pattern.
	 */
	public LocalizedTransformerException( Class infoClass, String prefix, String msg, 
												String arg1, String arg2)
	{
		super(msg);
		Object[] substArray = new Object[2];
		substArray[0] = arg1;
		substArray[1] = arg2;
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, substArray);
	}

}  /** ** End of Class LocalizedTransformerException   ***/
