// Stand-in for the host server (IS) itself: starts the WmXSLT package as the server would and
// serves its services on http://127.0.0.1:<watt.server.port>/invoke/<folder>/<service>.
// Settings: watt.server.homeDir (the server home), watt.server.port (default 5555).
package com.wm.app.b2b.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talrero.xslt.XSLTFileFactory;
import com.talrero.xslt.XSLTServiceFactory;
import com.wm.app.b2b.server.ns.NSPluginNodeFactory;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.xml.Document;
import com.wm.util.Values;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class Host
{
	public static void main(String[] args) throws Exception
	{
		start();
		int port = Integer.getInteger("watt.server.port", 5555);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/invoke/", Host::invoke);
		server.start();
		System.out.println("Serving http://127.0.0.1:" + port + "/invoke/<folder>/<service>");
	}

	/**
	 * Makes the package's folder, registers its node factories, loads the packages' nodes whose
	 * type has a factory and runs its startup service.
	 */
	public static void start() throws Exception
	{
		Server.getResources().getPackageConfigDir("WmXSLT").mkdirs();
		Namespace.current().registerFactory(new XSLTServiceFactory());
		Namespace.current().registerFactory(new XSLTFileFactory());
		for (File pkgDir : new File(Server.getHomeDir(), "packages").listFiles())
		{
			Package pkg = new Package(pkgDir.getName());
			for (Values values : pkg.getStore().readNodes())
			{
				NSPluginNodeFactory factory = Namespace.current().getFactory((String)values.get("node_type"));
				if (factory != null)
					Namespace.current().putNode(factory.createFromNodeDef(pkg,
						NSName.create((String)values.get("node_nsName")), values), pkg);
			}
		}
		Service.doInvoke("wm.xslt.Admin", "startup", IDataFactory.create());
	}

	/** Inputs from the query string and a urlencoded body; "a/b=v" puts v under b in an IData at a. */
	private static void invoke(HttpExchange exchange) throws IOException
	{
		String[] path = exchange.getRequestURI().getPath().split("/");
		IData pipeline = IDataFactory.create();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&"))
		{
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			IData target = pipeline;
			String[] names = name.split("/");
			for (int i = 0; i < names.length - 1; i++)
			{
				Values values = Values.use(target);
				if (!(values.get(names[i]) instanceof IData))
					put(values, names[i], IDataFactory.create());
				target = (IData)values.get(names[i]);
			}
			put(target, names[names.length - 1], value);
		}
		int status = 200;
		StringBuilder out = new StringBuilder();
		try
		{
			Service.doInvoke(path[2], path[3], pipeline);
			write(out, "", pipeline);
		}
		catch (Exception e)
		{
			status = 500;
			out.append(e.getMessage() != null ? e.getMessage() : e.toString()).append('\n');
		}
		byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody())
		{
			os.write(bytes);
		}
	}

	private static void put(IData data, String name, Object value)
	{
		IDataCursor cursor = data.getCursor();
		cursor.last();
		cursor.insertAfter(name, value);
	}

	/** name=value lines; nested IData as "a/b=...", arrays a line an item, byte[] as UTF-8 text. */
	private static void write(StringBuilder out, String prefix, Object value)
	{
		if (value instanceof IData)
		{
			IDataCursor cursor = ((IData)value).getCursor();
			while (cursor.next())
				write(out, prefix + cursor.getKey() + "/", cursor.getValue());
			return;
		}
		String name = prefix.substring(0, prefix.length() - 1);
		if (value instanceof Object[])
			for (Object item : (Object[])value)
				write(out, prefix, item);
		else if (value instanceof byte[])
			out.append(name).append('=').append(new String((byte[])value, StandardCharsets.UTF_8)).append('\n');
		else if (value instanceof Document)
			out.append(name).append('=').append(((Document)value).getText()).append('\n');
		else
			out.append(name).append('=').append(value).append('\n');
	}
}
