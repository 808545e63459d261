package com.wm.pkg.xslt.extension;

import java.util.HashMap;

/**
 * HashMap-based implementation of <code>IOutputMap</code>.
 */
public class OutputMap 
	extends HashMap 
	implements IOutputMap	
{
	
}
