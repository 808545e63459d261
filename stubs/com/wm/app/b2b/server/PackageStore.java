// Stand-in for the host server's API (IS): a package's files; a node's files lie in
// ns/<folders>/<node> below the package folder.
package com.wm.app.b2b.server;

import com.wm.data.IDataCursor;
import com.wm.lang.ns.NSName;
import com.wm.util.Values;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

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
}
