// Stand-in for the host server's API (IS): file helpers.
package com.wm.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.StandardCopyOption;

public class Files
{
	public static void copy(File src, File dest) throws IOException
	{
		dest.getParentFile().mkdirs();
		java.nio.file.Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Deletes a file, or a folder with all it holds. */
	public static boolean rmrf(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				rmrf(child);
		return file.delete();
	}
}
