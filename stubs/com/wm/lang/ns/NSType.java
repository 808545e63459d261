// Stand-in for the host server's API (IS): a node type, known by its name.
package com.wm.lang.ns;

public class NSType
{
	private final String type;

	NSType(String type)
	{
		this.type = type;
	}

	public static NSType create(String type)
	{
		return new NSType(type);
	}

	public String toString()
	{
		return type;
	}
}
