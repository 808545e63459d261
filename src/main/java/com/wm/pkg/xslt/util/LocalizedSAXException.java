package com.wm.pkg.xslt.util;

import com.wm.util.LocalizedExceptionInfo;
import com.wm.util.SpecifiedLocale;

import java.util.Locale;

import org.xml.sax.SAXException;

/**
 *  Provide an exception which can easily be used in this package to enable
 *  the use of "there are no guarantees" exception in some cases, but strictly
 *  typed exceptions in others.
 *  Properly handles the case where a SpecifiedLocale is provided
 */

public class LocalizedSAXException extends org.xml.sax.SAXException implements SpecifiedLocale
{
	/**
	 * Stays null only after the single-String constructor; the message getters then fall back to
	 * the plain SAX message.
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
	 * Without info the requested locale is ignored.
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
	 * With info, getMessage is always formatted in US English, whatever the session locale.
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

	public LocalizedSAXException(String msg) 
    {
		super(msg);			
	}
	
	public LocalizedSAXException( Class infoClass, String prefix, String msg) 
    {
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg);
	}

	public LocalizedSAXException( Class infoClass, String prefix, String msg, String arg1)
	{
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, arg1);
	}
	
	public LocalizedSAXException( Class infoClass, String prefix, String msg, Object[] arg1)
	{
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, arg1);
	}

	/**
	 * Two arguments are packed into an array, filling {0} and {1} in order.
	 */
	public LocalizedSAXException( Class infoClass, String prefix, String msg, 
												String arg1, String arg2)
	{
		super(msg);
		Object[] substArray = new Object[2];
		substArray[0] = arg1;
		substArray[1] = arg2;
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, substArray);
	}

}  /** ** End of Class LocalizedSAXException   ***/
