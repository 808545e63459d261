package pub.xslt;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.pkg.xslt.util.BundleUtil;
import com.wm.pkg.xslt.util.Log;
import com.wm.pkg.xslt.util.TemplatesCache;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * A cache of XSLT stylesheets and transformers.
 */
public final class Cache {

    // --- <<IS-START-SHARED>> ---
    static final ResourceBundle _bundle = BundleUtil.getBundle("com.wm.pkg.xslt.resources.XSLTMessageBundle");
    // --- <<IS-END-SHARED>> ---

    static final Cache _instance = new Cache();
    
    static Cache _newInstance() {
        return new Cache();
    }
    
    static Cache _cast(Object o) {
        return (Cache) o;
    }

    /**
     * Removes all stylesheets in the cache.
     */
    public static final void removeAllTemplates (IData pipeline) throws ServiceException {
        IDataCursor cursor = pipeline.getCursor();
        TemplatesCache.clear();
        Log.log(8, 2);
        cursor.last();
        String message = BundleUtil.getString(_bundle, "0");
        cursor.insertAfter("message", message);
        cursor.destroy();
    }

    /**
     * Removes the stylesheet from the cache for specified location
     */
    public static final void removeTemplate (IData pipeline) throws ServiceException {
        IDataCursor cursor = pipeline.getCursor();
        String key = null;
        if(cursor.first("stylesheetSystemId"))key =  (String)cursor.getValue();
        if(key == null)Log.log(9, 2);
        cursor.last();
        if(key != null && TemplatesCache.remove(key)){
            String message = BundleUtil.getString(_bundle, "1");
            Object[] args = new Object[] {key};
            message = MessageFormat.format(message, args);
            cursor.insertAfter("message", message);
            Log.log(10, 2, key);
        }
        else {
            String message = BundleUtil.getString(_bundle, "2");
            Object[] args = new Object[] {key};
            message = MessageFormat.format(message, args);
            cursor.insertAfter("message", message);
            Log.log(11, 2, key);
        }
        cursor.destroy();
    }
}
