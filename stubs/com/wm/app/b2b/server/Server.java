// Stand-in for the host server's API (IS): the server's home folder, set by the setting
// watt.server.homeDir (default: is-home in the working folder).
package com.wm.app.b2b.server;

import java.io.File;

public class Server
{
	public static File getHomeDir()
	{
		return new File(System.getProperty("watt.server.homeDir", "is-home")).getAbsoluteFile();
	}

	public static Resources getResources()
	{
		return new Resources(getHomeDir());
	}
}
