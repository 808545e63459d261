package com.talrero.data;

import com.wm.data.IData;
import com.wm.data.IDataCursor;

/**
 * Reads and writes single values of an IData by key.
 */
public class IDataExt {
    /**
     * Returns the value of the first entry with the key, or null when there is none.
     */
    public static Object get(IData data, String key) {
        // Each call opens its own cursor and destroys it before returning, so a caller never holds
        // a cursor on the data.
        IDataCursor cursor = data.getCursor();
        Object value = cursor.first(key) ? cursor.getValue() : null;
        cursor.destroy();
        return value;
    }

    /**
     * Replaces the value where the key is and appends the entry otherwise; null values are kept.
     */
    public static void set(IData data, String key, Object value) {
        IDataCursor cursor = data.getCursor();
        if (cursor.first(key)) {
            cursor.setValue(value);
        } else {
            // Moving to the last entry first makes insertAfter append, so a new key goes after all
            // existing keys.
            cursor.last();
            cursor.insertAfter(key, value);
        }
        cursor.destroy();
    }

    /**
     * Deletes only the first entry with the key; later entries with the same key stay.
     */
    public static void remove(IData data, String key) {
        IDataCursor cursor = data.getCursor();
        if (cursor.first(key))
            cursor.delete();
        cursor.destroy();
    }
}
