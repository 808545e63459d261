// Stand-in for the host server's API (IS): writes journal entries, one line each on stderr.
package com.wm.app.log;

import com.wm.util.JournalLogger;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class JournalLogProducer
{
	/**
	 * Writes "[component.facility.index] facilityName severity: text", the text being the
	 * bundle's "facility.index" entry with its arguments filled.
	 */
	public void logEntry(String bundleName, String component, int facility, int msgIndex,
		int severity, Throwable error, Object[] args)
	{
		String pattern = ResourceBundle.getBundle(bundleName).getString(facility + "." + msgIndex);
		String text = args == null ? pattern : MessageFormat.format(pattern, args);
		System.err.println("[" + component + "." + facility + "." + msgIndex + "] "
			+ JournalLogger.getFacilityName(component, facility) + " " + severity + ": " + text);
		if (error != null)
			error.printStackTrace();
	}
}
