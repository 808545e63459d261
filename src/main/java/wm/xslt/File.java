/*
 * Creates, reads and saves XSLT source files that belong to namespace nodes in a server package.
 * create builds an XSLTFile node, writes its values to the package store as node.ndf, registers
 * the node in the current namespace and returns it as xsltFile. read and save both find the .xsl
 * file through getFile, which turns nsName into a path under the package's ns directory.
 */
package wm.xslt;

import com.talrero.data.IDataExt;
import com.talrero.io.FileUtil;
import com.talrero.xslt.XSLTFile;
import com.wm.app.b2b.server.Resources;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.lang.ns.NSName;

import java.io.IOException;

public final class File
{
	static final File _instance = new File();
	
	static File _newInstance() { return new File(); }
	
	static File _cast(Object o) { return (File)o; }
	
	public static final void create(IData pipeline)
		throws ServiceException
	{
		try {
			com.wm.app.b2b.server.Package pkg = null;
			String pkgName = (String)IDataExt.get(pipeline, "pkgName");
			// A missing input throws a bare ServiceException, which the catch below wraps again.
			if (pkgName == null) throw new ServiceException();
			pkg = new com.wm.app.b2b.server.Package(pkgName);
			NSName nsName = null;
			String name = (String)IDataExt.get(pipeline, "nsName");
			if (name == null) throw new ServiceException();
			nsName = NSName.create(name);
			String fileName = (String)IDataExt.get(pipeline, "fileName");
			if (fileName == null) throw new ServiceException();
			XSLTFile node = new XSLTFile(Namespace.current(), pkg, nsName, fileName);
			pkg.getStore().addToNode(nsName, "node.ndf", node.getValues());
			Namespace.current().putNode(node, pkg);
			IDataExt.set(pipeline, "xsltFile", node);
		}
		catch (Exception e) {
			// The trace goes to standard output, unlike the admin services, which print to
			// standard error.
			e.printStackTrace(System.out);
			throw new ServiceException(e);
		}
	}
	
	public static final void read(IData pipeline)
		throws ServiceException
	{
		java.io.File file = getFile(pipeline);
		try {
			// A file that does not exist gives null contents instead of an error.
			String contents = (file.exists() ? FileUtil.read(file) : null);
			IDataExt.set(pipeline, "contents", contents);
		}
		catch (IOException ioe) {
			throw new ServiceException(ioe);
		}
	}
	
	public static final void save(IData pipeline)
		throws ServiceException
	{
		java.io.File file = getFile(pipeline);
		String contents = (String)IDataExt.get(pipeline, "contents");
		try {
			FileUtil.save(file, contents);
		}
		catch (IOException ioe) {
			throw new ServiceException(ioe);
		}
	}
	
	public static java.io.File getFile(IData pipeline)
		throws ServiceException
	{
		String nsName = (String)IDataExt.get(pipeline, "nsName");
		if (nsName == null) throw new ServiceException();
		String pkgName = (String)IDataExt.get(pipeline, "pkgName");
		checkPathComponent(pkgName);
		Resources resources = Server.getResources();
		java.io.File pkgDir = resources.getPackageDir(pkgName);
		char sepChar = java.io.File.separatorChar;
		// For example, nsName "a.b:c" becomes the directory ns/a/b/c, and the base name "c" gives
		// ns/a/b/c/c.xsl.
		java.io.File dir = new java.io.File(pkgDir,
			"ns" + sepChar + nsName.replace('.',sepChar).replace(':',sepChar));
		// If there is no ':', lastIndexOf returns -1 and the whole name is used as the base name.
		String basename = nsName.substring(nsName.lastIndexOf(':') + 1);
		checkPathComponent(basename);
		return new java.io.File(dir, basename + ".xsl");
	}

	private static void checkPathComponent(String name)
	{
		// getName keeps only the last path component, so "a/b" becomes "b" and is rejected, as are
		// "." and "..". A null name passes the check. The IllegalArgumentException is unchecked
		// and reaches callers without being wrapped.
		if (name != null && (name.equals(".") || name.equals("..")
				|| !new java.io.File(name).getName().equals(name))) {
			throw new IllegalArgumentException("Invalid name: " + name);
		}
	}
}
