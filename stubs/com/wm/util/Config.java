// Stand-in for the host server's API (IS): server settings (watt.*), read from JVM system properties.
package com.wm.util;

public class Config
{
	public static String getProperty(String key)
	{
		return System.getProperty(key);
	}

	public static boolean getBooleanProperty(boolean defaultValue, String key)
	{
		String value = getProperty(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}
