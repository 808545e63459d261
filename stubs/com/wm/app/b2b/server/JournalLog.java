// Stand-in for the host server's API (IS): hands out journal producers.
package com.wm.app.b2b.server;

import com.wm.app.log.JournalLogProducer;

public class JournalLog
{
	public static JournalLogProducer newProducer()
	{
		return new JournalLogProducer();
	}
}
