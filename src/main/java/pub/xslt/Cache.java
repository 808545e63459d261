/*
 * Provides pipeline services that drop compiled stylesheets from TemplatesCache and report the
 * outcome. Each service appends a localized "message" entry at the end of the pipeline and logs
 * the action.
 */
package pub.xslt;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.pkg.xslt.resources.XSLTMessageBundle;
import com.wm.pkg.xslt.util.BundleUtil;
import com.wm.pkg.xslt.util.Log;
import com.wm.pkg.xslt.util.LogMsg;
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
        Log.log(LogMsg.JAXP_ALL_TEMPLATES_REMOVED, LogMsg.FAC_XSLT_JAXP);
        // Moves to the end so the message is added after every existing pipeline entry.
        cursor.last();
        String message = BundleUtil.getString(_bundle, XSLTMessageBundle.ALL_TEMPLATES_REMOVED);
        cursor.insertAfter("message", message);
        // Releases the cursor.
        cursor.destroy();
    }

    /**
     * Removes the stylesheet from the cache for specified location
     */
    public static final void removeTemplate (IData pipeline) throws ServiceException {
        IDataCursor cursor = pipeline.getCursor();
        String key = null;
        // The key is the same stylesheet location string used when the template was cached; a
        // missing or null entry leaves the key null.
        if(cursor.first("stylesheetSystemId"))key =  (String)cursor.getValue();
        // A missing key is logged here and then reported through the not-found branch below.
        if(key == null)Log.log(LogMsg.JAXP_NO_TEMPLATE_KEY_PROVIDED, LogMsg.FAC_XSLT_JAXP);
        cursor.last();
        // Removes the key from both the standard and compiled maps; the message reports success if
        // either map held it.
        if(key != null && TemplatesCache.remove(key)){
            String message = BundleUtil.getString(_bundle, XSLTMessageBundle.TEMPLATE_REMOVED);
            Object[] args = new Object[] {key};
            message = MessageFormat.format(message, args);
            cursor.insertAfter("message", message);
            Log.log(LogMsg.JAXP_TEMPLATE_REMOVED, LogMsg.FAC_XSLT_JAXP, key);
        }
        else {
            String message = BundleUtil.getString(_bundle, XSLTMessageBundle.TEMPLATE_NOT_FOUND);
            Object[] args = new Object[] {key};
            // With a null key, MessageFormat fills the placeholder with the text "null".
            message = MessageFormat.format(message, args);
            cursor.insertAfter("message", message);
            Log.log(LogMsg.JAXP_TEMPLATE_NOT_FOUND, LogMsg.FAC_XSLT_JAXP, key);
        }
        cursor.destroy();
    }
}
