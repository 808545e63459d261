// Stand-in for the host server's API (IS): a URL connection, https included, through the JDK.
package com.wm.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetURLConnection
{
	private final HttpURLConnection connection;

	public NetURLConnection(URL url) throws IOException
	{
		connection = (HttpURLConnection)url.openConnection();
	}

	public InputStream getInputStream() throws IOException
	{
		return connection.getInputStream();
	}

	public int getResponseCode() throws IOException
	{
		return connection.getResponseCode();
	}
}
