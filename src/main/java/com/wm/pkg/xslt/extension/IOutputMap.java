package com.wm.pkg.xslt.extension;

import java.io.Serializable;

/**
 * Map contract for output values.  Normally, you will just use the
 * <code>com.wm.pkg.xslt.extension.OutputMap</code>, but if you have
 * particular needs, you may implement this interface instead.
 */
public interface IOutputMap extends Serializable, Cloneable
{
	/**
	 * Associate the specified value with the specified key in this map
	 * (optional operation).  If the map previously contained a mapping
	 * for this key, the old value is replaced by the specified value.
	 * @param key key with which the specified value is to be associated.
	 * @param value value to be associated with the specified key.
	 * @return previous value associated with specified key, or <tt>null</tt>
	 * if there was no mapping for key.  (A <tt>null</tt> return can
	 * also indicate that the map previously associated <tt>null</tt>
	 * with the specified key, if the implementation supports
	 * <tt>null</tt> values.)
	 */
	Object put(Object key, Object value)
		throws UnsupportedOperationException, ClassCastException, IllegalArgumentException, NullPointerException;
}
