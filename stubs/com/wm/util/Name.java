// Stand-in for the host server's API (IS): a node's own name within its folder.
package com.wm.util;

public class Name
{
	private final String name;

	public Name(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
