// Stand-in for the host server's API (IS): a node that names the files to keep when it is
// exported.
package com.wm.app.b2b.server.ns;

import java.util.List;

public interface HasPersistedFiles
{
	List getPersistedFiles();
}
