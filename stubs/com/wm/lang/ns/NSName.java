// Stand-in for the host server's API (IS): a node's full name, "folder.sub:node".
package com.wm.lang.ns;

import com.wm.util.Name;

public class NSName
{
	private final String fullName;

	private NSName(String fullName)
	{
		this.fullName = fullName;
	}

	public static NSName create(String fullName)
	{
		return new NSName(fullName);
	}

	public String getFullName()
	{
		return fullName;
	}

	/** The part after the last ':'. */
	public Name getNodeName()
	{
		return new Name(fullName.substring(fullName.lastIndexOf(':') + 1));
	}

	public String toString()
	{
		return fullName;
	}
}
