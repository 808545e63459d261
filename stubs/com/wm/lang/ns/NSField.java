// Stand-in for the host server's API (IS): a field of a service signature.
package com.wm.lang.ns;

public class NSField
{
	private final String name;
	private String[] options;

	/**
	 * This stub drops type and dimensions, which the host's NSField keeps.
	 */
	public NSField(Namespace ns, String name, int type, int dimensions)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** Nothing in the stand-in checks inputs against the signature, so this is not kept. */
	public void setOptional(boolean optional)
	{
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
