// Stand-in for the host server's API (IS): the error a service throws; built from a bundle class
// and key, its message is the bundle's text with the arguments filled.
package com.wm.app.b2b.server;

import com.wm.util.LocalizedExceptionInfo;

import java.util.Locale;

public class ServiceException extends Exception
{
	private LocalizedExceptionInfo info;

	public ServiceException()
	{
	}

	public ServiceException(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}

	public ServiceException(Class bundle, String key, String prefix)
	{
		info = new LocalizedExceptionInfo(bundle, key, prefix);
	}

	public ServiceException(Class bundle, String key, String prefix, String arg)
	{
		info = new LocalizedExceptionInfo(bundle, key, prefix, arg);
	}

	public ServiceException(Class bundle, String key, String prefix, Object[] args)
	{
		info = new LocalizedExceptionInfo(bundle, key, prefix, args);
	}

	/** Without arguments, the cause's message fills the text's first argument. */
	public ServiceException(Class bundle, String key, String prefix, Throwable cause, Object[] args)
	{
		super(cause);
		info = new LocalizedExceptionInfo(bundle, key, prefix,
			args != null ? args : new Object[] { cause.getMessage() });
	}

	public String getMessage()
	{
		return info == null ? super.getMessage() : info.format(Locale.US);
	}

	public String getLocalizedMessage()
	{
		return info == null ? super.getLocalizedMessage() : info.format();
	}
}
