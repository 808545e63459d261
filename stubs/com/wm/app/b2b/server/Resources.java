// Stand-in for the host server's API (IS): the folders below the server home.
package com.wm.app.b2b.server;

import java.io.File;

public class Resources
{
	private final File home;

	Resources(File home)
	{
		this.home = home;
	}

	public File getPackageDir(String pkgName)
	{
		return new File(new File(home, "packages"), pkgName);
	}

	public File getPackageConfigDir(String pkgName)
	{
		return new File(getPackageDir(pkgName), "config");
	}
}
