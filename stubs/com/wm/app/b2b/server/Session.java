// Stand-in for the host server's API (IS): a client session; here only its locale.
package com.wm.app.b2b.server;

import java.util.Locale;

public class Session
{
	private final Locale locale;

	public Session(Locale locale)
	{
		this.locale = locale;
	}

	public Locale getLocale()
	{
		return locale;
	}
}
