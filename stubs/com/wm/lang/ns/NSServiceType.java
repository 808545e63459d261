// Stand-in for the host server's API (IS): a service type and subtype, "type/subtype".
package com.wm.lang.ns;

public class NSServiceType extends NSType
{
	NSServiceType(String type)
	{
		super(type);
	}

	public static NSServiceType create(String type, String subtype)
	{
		return new NSServiceType(type + "/" + subtype);
	}
}
