// Stand-in for the host server's API (IS): a cursor over an IData's key/value pairs.
package com.wm.data;

public interface IDataCursor
{
	/** Moves to the first pair with this key; false when there is none. */
	boolean first(String key);

	boolean next();

	boolean last();

	String getKey();

	Object getValue();

	void setValue(Object value);

	/** Inserts a pair after the current position (at the start when there is none) and moves to it. */
	void insertAfter(String key, Object value);

	boolean delete();

	void destroy();
}
