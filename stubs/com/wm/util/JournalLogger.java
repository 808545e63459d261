// Stand-in for the host server's API (IS): the journal's register of components and their
// facility names.
package com.wm.util;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class JournalLogger
{
	private static final Map<String, ResourceBundle> facilities = new HashMap<>();

	/** Loads the component's facilities bundle, which names each facility number. */
	public static void registerComponent(String component, String description, String facilitiesBundle)
	{
		facilities.put(component, ResourceBundle.getBundle(facilitiesBundle));
	}

	/** The registered name of a component's facility. */
	public static String getFacilityName(String component, int facility)
	{
		return facilities.get(component).getString(String.valueOf(facility));
	}
}
