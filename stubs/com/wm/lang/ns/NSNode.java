// Stand-in for the host server's API (IS): a node of the namespace, with its name, package and
// type; its Values and data forms hold node_nsName, node_pkg and node_type.
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.util.Values;

public class NSNode
{
	private final Namespace ns;
	private NSPackage pkg;
	private NSName nsName;
	private NSType type;

	public NSNode(Namespace ns, NSPackage pkg, NSName nsName, NSType type)
	{
		this.ns = ns;
		this.pkg = pkg;
		this.nsName = nsName;
		this.type = type;
	}

	public NSNode(Namespace ns, Values values)
	{
		this.ns = ns;
		load(values);
	}

	public Namespace getNamespace()
	{
		return ns;
	}

	public NSPackage getPackage()
	{
		return pkg;
	}

	public NSName getNSName()
	{
		return nsName;
	}

	public Values getValues()
	{
		return (Values)asData();
	}

	public void setValues(Values values)
	{
		load(values);
	}

	public IData getAsData()
	{
		return asData();
	}

	public void setFromData(IData data)
	{
		load(data);
	}

	public String toString()
	{
		return nsName.getFullName();
	}

	private IData asData()
	{
		return IDataFactory.create(new Object[][] { { "node_nsName", nsName.getFullName() },
			{ "node_pkg", pkg == null ? null : pkg.getName() }, { "node_type", type.toString() } });
	}

	private void load(IData data)
	{
		IDataCursor cursor = data.getCursor();
		if (cursor.first("node_nsName"))
			nsName = NSName.create((String)cursor.getValue());
		if (cursor.first("node_pkg") && cursor.getValue() != null)
			pkg = new NSPackage((String)cursor.getValue());
		if (cursor.first("node_type"))
			type = NSType.create((String)cursor.getValue());
	}
}
