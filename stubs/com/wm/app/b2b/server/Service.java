// Stand-in for the host server's API (IS): invokes a service by name. A node of the namespace
// runs through its baseInvoke; "a.b.C:svc" runs the static method svc(IData) of class a.b.C; the
// few IS services that the package calls are done here. Outputs go into the given pipeline.
package com.wm.app.b2b.server;

import com.wm.app.b2b.server.ns.NSPluginNodeFactory;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.xml.Document;
import com.wm.util.Values;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Service
{
	public static IData doInvoke(NSName nsName, IData pipeline) throws Exception
	{
		String name = nsName.getFullName();
		int colon = name.lastIndexOf(':');
		return doInvoke(name.substring(0, colon), name.substring(colon + 1), pipeline);
	}

	public static IData doInvoke(String folder, String service, IData pipeline) throws Exception
	{
		IDataCursor cursor = pipeline.getCursor();
		switch (folder + ":" + service)
		{
			case "pub.string:stringToBytes":
				String string = IDataUtil.getString(cursor, "string");
				cursor.last();
				cursor.insertAfter("bytes", string.getBytes(charset(cursor)));
				break;
			case "pub.string:bytesToString":
				cursor.first("bytes");
				byte[] bytes = (byte[])cursor.getValue();
				cursor.last();
				cursor.insertAfter("string", new String(bytes, charset(cursor)));
				break;
			case "pub.xml:queryXMLNode":
				queryXMLNode(pipeline);
				break;
			case "wm.server.ns:makeNode":
				makeNode(pipeline);
				break;
			default:
				NSNode node = Namespace.current().getNode(NSName.create(folder + ":" + service));
				if (node instanceof BaseService)
					return ((BaseService)node).baseInvoke(Values.use(pipeline));
				try
				{
					Class.forName(folder).getMethod(service, IData.class).invoke(null, pipeline);
				}
				catch (InvocationTargetException e)
				{
					throw (Exception)e.getCause();
				}
		}
		return pipeline;
	}

	private static Charset charset(IDataCursor cursor)
	{
		String encoding = IDataUtil.getString(cursor, "encoding");
		return encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding);
	}

	/** Each field of "fields" names a WQL query; only doc.src, the node's XML, is known here. */
	private static void queryXMLNode(IData pipeline) throws ServiceException
	{
		Values values = Values.use(pipeline);
		Object node = values.get("node");
		IDataCursor cursor = pipeline.getCursor();
		for (IData field : (IData[])values.get("fields"))
		{
			Values query = Values.use(field);
			if (!"doc.src".equals(query.get("query")))
				throw new ServiceException(new UnsupportedOperationException(
					"The stand-in knows only the query doc.src, not " + query.get("query")));
			cursor.last();
			cursor.insertAfter((String)query.get("name"),
				node instanceof Document ? ((Document)node).getText() : null);
		}
	}

	/** Builds a node of node_type, named node_nsName in package node_pkg, with the registered factory. */
	private static void makeNode(IData pipeline) throws Exception
	{
		Values values = Values.use(pipeline);
		NSPluginNodeFactory factory = Namespace.current().getFactory((String)values.get("node_type"));
		if (factory == null)
			throw new ServiceException(new IllegalArgumentException("No factory for node type "
				+ values.get("node_type")));
		Package pkg = new Package((String)values.get("node_pkg"));
		NSName nsName = NSName.create((String)values.get("node_nsName"));
		NSNode node = factory.createFromNodeDef(pkg, nsName, values);
		pkg.getStore().addToNode(nsName, "node.ndf", node.getValues());
		Namespace.current().putNode(node, pkg);
	}
}
