// Stand-in for the host server's API (IS): the text of a bundle entry with its arguments filled.
package com.wm.util;

import com.wm.app.b2b.server.InvokeState;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class LocalizedExceptionInfo
{
	private final Class bundleClass;
	private final String prefix;
	private final String key;
	private final Object[] args;

	public LocalizedExceptionInfo(Class bundleClass, String key, String prefix)
	{
		this(bundleClass, key, prefix, (Object[])null);
	}

	public LocalizedExceptionInfo(Class bundleClass, String key, String prefix, String arg)
	{
		this(bundleClass, key, prefix, new Object[] { arg });
	}

	public LocalizedExceptionInfo(Class bundleClass, String key, String prefix, Object[] args)
	{
		this.bundleClass = bundleClass;
		this.prefix = prefix == null ? "" : prefix;
		this.key = key;
		this.args = args;
	}

	/** In the locale of the current session. */
	public String format()
	{
		return format(InvokeState.getCurrentSession().getLocale());
	}

	public String format(Locale locale)
	{
		String pattern = ResourceBundle.getBundle(bundleClass.getName(), locale).getString(key);
		return prefix + (args == null ? pattern : MessageFormat.format(pattern, args));
	}
}
