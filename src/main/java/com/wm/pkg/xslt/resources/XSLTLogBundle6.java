package com.wm.pkg.xslt.resources;

import java.util.ListResourceBundle;

public class XSLTLogBundle6  
	extends ListResourceBundle
{
	/* 
	 * Flattened view of XSLTLogBundle, keyed by "facility.code".
	 */
	private static Object[][] contents = null;
	// initialize
	static { initContents(); }
	/**
	 * Looks up by position, not by stored code: message 6, facility 2 reads row 5 of the JAXP
	 * table, severity 5. Any bad index or cast gives 0.
	 */
	public static int getSeverity(int msgIndex, int facility)
	{
		try 
		{ 
			// set the 2D array (for the particular message and facility) and return the associated severity
			Object[][] tbl = (Object[][])XSLTLogBundle.contents[facility -1][1];
			Integer sev = (Integer)tbl[msgIndex -1][1];
			return sev.intValue();   
		
		} catch(Exception e) { return 0; }
	}
 
	
	
	public static void initContents()
	{
		// The static initializer already calls this, so later calls return at once.
		if (contents != null) 
		{
			// Already initialized...
			return;
		}
		Object[][] cnt = XSLTLogBundle.contents;
		int entries = cnt.length;
		int totalEntries = 0;
		int number = 0;
		int k=0;
		
		// The first pass only counts rows so the flat array can be sized exactly; with the shipped
		// tables that is 11 + 14 + 0 + 7 = 32.
		for (int i=0; i<entries; i++)
		{ 
			Object[][] list = (Object[][])cnt[i][1];
			totalEntries = totalEntries + list.length;
		}
		if (totalEntries<=0)
			return;

		contents = new Object[totalEntries][2];
		for (int i=0; i<entries; i++)
		{
			try
			{
				number = Integer.parseInt((String)cnt[i][0]);
			}
			catch (Exception e)
			{
				// A facility label that is not a number is filed under facility 1.
				number = 1;
			}
			Object[][] list = (Object[][])cnt[i][1];
			for (int j=0; j<list.length; j++)
			{
				// Keys look like "2.6"; the severity column is dropped and only the message text
				// is kept.
				contents[k][0] = number+"."+((Integer)list[j][0]).toString();
				contents[k][1] = list[j][2];
				k++;
			}
		}

		// Report any null entries of the initialized contents
		for (int i=0; i<contents.length; i++)
		{
			// Only the println is conditional; each flush runs on every pass.
			if (contents[i]==null) System.out.println("contents["+i+"] = null");System.out.flush();
			if (contents[i][0]==null) System.out.println("contents["+i+"][0] = null");System.out.flush();
			if (contents[i][1]==null) System.out.println("contents["+i+"][1] = null");System.out.flush();
		}

	}
	
		
	public Object[][] getContents()
	{
		return contents;
	}
		
	


}
