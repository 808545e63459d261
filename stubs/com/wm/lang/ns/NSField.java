// Stand-in for the host server's API (IS): a field of a service signature.
package com.wm.lang.ns;

public class NSField
{
	private final String name;
	private final int type;
	private boolean optional;
	private String[] options;

	public NSField(Namespace ns, String name, int type, int dimensions)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setOptional(boolean optional)
	{
		this.optional = optional;
	}

	public void setStringOptions(String[] options)
	{
		this.options = options;
	}

	public String[] getStringOptions()
	{
		return options;
	}
}
