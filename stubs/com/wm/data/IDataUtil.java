// Stand-in for the host server's API (IS): IData helpers.
package com.wm.data;

public class IDataUtil
{
	/** The value of the first pair with this key as a String, or null when absent or not a String. */
	public static String getString(IDataCursor cursor, String key)
	{
		if (cursor.first(key) && cursor.getValue() instanceof String)
			return (String)cursor.getValue();
		return null;
	}
}
