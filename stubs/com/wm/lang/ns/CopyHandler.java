// Stand-in for the host server's API (IS): a node that copies its own files when the host copies it.
package com.wm.lang.ns;

import java.io.File;
import java.io.IOException;

public interface CopyHandler
{
	void copy(File src, String oldName, File dest, String newName, boolean shallowCopy)
		throws IOException;
}
