// Stand-in for the host server's API (IS): the state of the invoking thread; here only its
// session, which has the JVM's default locale.
package com.wm.app.b2b.server;

import java.util.Locale;

public class InvokeState
{
	private static final ThreadLocal<Session> session =
		ThreadLocal.withInitial(() -> new Session(Locale.getDefault()));

	public static Session getCurrentSession()
	{
		return session.get();
	}
}
