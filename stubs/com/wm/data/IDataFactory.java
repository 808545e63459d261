// Stand-in for the host server's API (IS): makes IData objects.
package com.wm.data;

import com.wm.util.Values;

public class IDataFactory
{
	public static IData create()
	{
		return new Values();
	}

	/** Each row is a key and its value. */
	public static IData create(Object[][] pairs)
	{
		Values values = new Values();
		IDataCursor cursor = values.getCursor();
		cursor.last();
		for (Object[] pair : pairs)
			cursor.insertAfter((String)pair[0], pair[1]);
		cursor.destroy();
		return values;
	}
}
