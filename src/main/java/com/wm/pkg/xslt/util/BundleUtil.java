package com.wm.pkg.xslt.util;

import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Session;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *  This class contains utility routines to get resource bundles
 *
 */

public class BundleUtil 
{
	/**
	 * Uses the locale of the current session; if there is no session, or it fails, the exception
	 * is printed and null is returned.
	 */
	public static ResourceBundle	getBundle (String bundleName)
	{
		try
		{
			Session session = InvokeState.getCurrentSession();
			Locale locale = session.getLocale();
			return getBundle (bundleName, locale);
		}
		catch ( Exception ie )
		{
			System.out.println(ie);
			return null;
		}
	}

	/**
	 * Returns null rather than throwing when the bundle is missing.
	 */
	public static ResourceBundle	getBundle (String bundleName, Locale locale)
	{
		try
		{
			return ResourceBundle.getBundle (bundleName, locale);
		}
		catch ( Exception ie )
		{
			System.out.println(ie);
			return null;
		}
	}


	/**
	 *  Provide localized strings using ResourceBundle 
	 *
	 *  @param bundle the resource bundle
	 *  @param key is the String resource key
	 */
	public static String	getString (ResourceBundle bundle, String key)
	{
		if (bundle==null)
		{
			return key;
		}
		
		try 
		{
			return bundle.getString(key);
		} 
		catch (MissingResourceException mre) 
		{
			return key;
		}
	}
	
	
}  /**  End of Class com.wm.pkg.xslt.util.BundleUtil **/
