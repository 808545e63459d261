// Stand-in for the host server's API (IS): the server's namespace, its nodes by full name and the
// node factories registered by type.
package com.wm.app.b2b.server.ns;

import com.wm.app.b2b.server.Package;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Namespace extends com.wm.lang.ns.Namespace
{
	private static final Namespace current = new Namespace();

	private final Map<String, NSNode> nodes = new ConcurrentHashMap<>();
	private final Map<String, NSPluginNodeFactory> factories = new ConcurrentHashMap<>();

	public static Namespace current()
	{
		return current;
	}

	public NSNode getNode(NSName nsName)
	{
		return nodes.get(nsName.getFullName());
	}

	public void putNode(NSNode node, Package pkg)
	{
		nodes.put(node.getNSName().getFullName(), node);
	}

	public void registerFactory(NSPluginNodeFactory factory)
	{
		factories.put(factory.getNSType(), factory);
	}

	public NSPluginNodeFactory getFactory(String type)
	{
		return factories.get(type);
	}
}
