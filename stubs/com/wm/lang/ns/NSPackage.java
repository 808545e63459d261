// Stand-in for the host server's API (IS): the package a node belongs to.
package com.wm.lang.ns;

public class NSPackage
{
	private final String name;

	public NSPackage(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
