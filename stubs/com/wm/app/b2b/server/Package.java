// Stand-in for the host server's API (IS): a package, known by its name.
package com.wm.app.b2b.server;

import com.wm.lang.ns.NSPackage;

public class Package extends NSPackage
{
	public Package(String name)
	{
		super(name);
	}

	public PackageStore getStore()
	{
		return new PackageStore(Server.getResources().getPackageDir(getName()));
	}
}
