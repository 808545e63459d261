// Stand-in for the host server's API (IS): an exception whose text can be had in a given locale.
package com.wm.util;

import java.util.Locale;

public interface SpecifiedLocale
{
	String getLocalizedMessage(Locale locale);
}
