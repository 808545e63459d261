// Stand-in for the host server's API (IS): a package's files; a node's files lie in
// ns/<folders>/<node> below the package folder.
package com.wm.app.b2b.server;

import com.wm.data.IDataCursor;
import com.wm.lang.ns.NSName;
import com.wm.util.Values;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

public class PackageStore
{
	private final File pkgDir;

	PackageStore(File pkgDir)
	{
		this.pkgDir = pkgDir;
	}

	/** Writes the node's values, as name=value lines, to the named file in the node's folder. */
	public void addToNode(NSName nsName, String fileName, Values values) throws IOException
	{
		File dir = new File(pkgDir, "ns/" + nsName.getFullName().replace('.', '/').replace(':', '/'));
		dir.mkdirs();
		Properties properties = new Properties();
		IDataCursor cursor = values.getCursor();
		while (cursor.next())
			if (cursor.getValue() != null)
				properties.setProperty(cursor.getKey(), cursor.getValue().toString());
		try (OutputStream out = new FileOutputStream(new File(dir, fileName)))
		{
			properties.store(out, nsName.getFullName());
		}
	}

	/** The values of each node.ndf below the package's ns folder, read back as addToNode wrote them. */
	public List<Values> readNodes() throws IOException
	{
		List<Values> nodes = new ArrayList<>();
		File ns = new File(pkgDir, "ns");
		if (!ns.isDirectory())
			return nodes;
		try (Stream<Path> paths = Files.walk(ns.toPath()))
		{
			for (Path path : paths.filter(p -> p.endsWith("node.ndf")).toList())
			{
				Properties properties = new Properties();
				try (InputStream in = Files.newInputStream(path))
				{
					properties.load(in);
				}
				Values values = new Values();
				IDataCursor cursor = values.getCursor();
				for (String name : properties.stringPropertyNames())
					cursor.insertAfter(name, properties.getProperty(name));
				nodes.add(values);
			}
		}
		return nodes;
	}
}
