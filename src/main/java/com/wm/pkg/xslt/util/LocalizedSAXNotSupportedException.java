package com.wm.pkg.xslt.util;

import com.wm.util.LocalizedExceptionInfo;
import com.wm.util.SpecifiedLocale;

import java.util.Locale;

import org.xml.sax.SAXNotSupportedException;

/**
 *  Provide an exception which can easily be used in this package to enable
 *  the use of "there are no guarantees" exception in some cases, but strictly
 *  typed exceptions in others.
 *  Properly handles the case where a SpecifiedLocale is provided
 */

public class LocalizedSAXNotSupportedException extends org.xml.sax.SAXNotSupportedException implements SpecifiedLocale
{
	/**
	 * Stays null only after the single-String constructor; the getters then return the plain
	 * message.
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
	 * When info is null the locale argument has no effect.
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
	 * With info, getMessage is always formatted in Locale.US, so logs do not depend on the session
	 * locale.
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

	public LocalizedSAXNotSupportedException(String msg) 
    {
		super(msg);			
	}
	
	public LocalizedSAXNotSupportedException( Class infoClass, String prefix, String msg) 
    {
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg);
	}

	public LocalizedSAXNotSupportedException( Class infoClass, String prefix, String msg, String arg1)
	{
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, arg1);
	}
	
	public LocalizedSAXNotSupportedException( Class infoClass, String prefix, String msg, Object[] arg1)
	{
		super(msg);
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, arg1);
	}

	/**
	 * The two arguments become {0} and {1} of the bundle pattern.
	 */
	public LocalizedSAXNotSupportedException( Class infoClass, String prefix, String msg, 
												String arg1, String arg2)
	{
		super(msg);
		Object[] substArray = new Object[2];
		substArray[0] = arg1;
		substArray[1] = arg2;
		info = new LocalizedExceptionInfo(infoClass, prefix, msg, substArray);
	}

}  /** ** End of Class LocalizedSAXNotSupportedException   ***/
