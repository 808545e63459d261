// Stand-in for the host server's API (IS): the IData implementation, an ordered list of
// key/value pairs whose keys may repeat and whose values may be null.
package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.ArrayList;
import java.util.List;

public class Values implements IData
{
	final List<String> keys = new ArrayList<>();
	final List<Object> values = new ArrayList<>();

	/** The IData as Values; every IData made by this stand-in is one. */
	public static Values use(IData data)
	{
		if (data instanceof Values)
			return (Values)data;
		Values copy = new Values();
		IDataCursor from = data.getCursor(), to = copy.getCursor();
		while (from.next())
			to.insertAfter(from.getKey(), from.getValue());
		return copy;
	}

	/** The value of the first pair with this key, or null. */
	public Object get(String key)
	{
		int i = keys.indexOf(key);
		return i < 0 ? null : values.get(i);
	}

	public IDataCursor getCursor()
	{
		return new IDataCursor()
		{
			int pos = -1;

			public boolean first(String key)
			{
				int i = keys.indexOf(key);
				if (i >= 0)
					pos = i;
				return i >= 0;
			}

			public boolean next()
			{
				if (pos + 1 >= keys.size())
					return false;
				pos++;
				return true;
			}

			public boolean last()
			{
				pos = keys.size() - 1;
				return pos >= 0;
			}

			public String getKey()
			{
				return pos < 0 ? null : keys.get(pos);
			}

			public Object getValue()
			{
				return pos < 0 ? null : values.get(pos);
			}

			public void setValue(Object value)
			{
				values.set(pos, value);
			}

			public void insertAfter(String key, Object value)
			{
				pos++;
				keys.add(pos, key);
				values.add(pos, value);
			}

			public boolean delete()
			{
				if (pos < 0 || pos >= keys.size())
					return false;
				keys.remove(pos);
				values.remove(pos);
				pos--;
				return true;
			}

			public void destroy()
			{
				pos = -1;
			}
		};
	}
}
