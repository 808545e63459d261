/*
 * Creates an XSLT service node by building a request for the server's makeNode service, with the
 * node type, package, name and an optional origin URI. It invokes that service, then looks the new
 * node up in the current namespace and returns it as xsltService. Missing inputs and failures from
 * the invoke are all rethrown as ServiceException.
 */
package wm.xslt;

import com.talrero.data.IDataExt;
import com.wm.app.b2b.server.ServiceException;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;

public final class Service
{
	static final Service _instance = new Service();
	
	static Service _newInstance() { return new Service(); }
	
	static Service _cast(Object o) { return (Service)o; }

	final static String SERVICE_CREATE_NODE = "wm.server.ns:makeNode";

	public static final void create(IData pipeline)
	throws ServiceException
	{
		try {
			String pkgName = (String)IDataExt.get(pipeline, "pkgName");
			if (pkgName == null) throw new ServiceException();
			NSName nsName = null;
			String name = (String)IDataExt.get(pipeline, "nsName");
			if (name == null) throw new ServiceException();
			// The parsed name is kept for the lookup after the invoke, while the raw string goes
			// into the request.
			nsName = NSName.create(name);
			String fileName = (String)IDataExt.get(pipeline, "fileName");
			if (fileName == null) throw new ServiceException();
	
			// This input is optional; a null value is still placed in the request.
			String originURI = (String)IDataExt.get(pipeline, "originURI");
	
			IData data = IDataFactory.create();
			IDataExt.set(data, "node_type", "xsltservice");
			IDataExt.set(data, "node_pkg", pkgName);
			IDataExt.set(data, "node_nsName", name);
			IDataExt.set(data, "originURI", originURI);

			// Nodes with an origin URI are marked as non modifiable.
			if (originURI != null) {
				IDataExt.set(data, "modifiable", "false");
			}

			com.wm.app.b2b.server.Service.doInvoke(NSName.create(SERVICE_CREATE_NODE), data);
			// The node is looked up by name only after makeNode returns, so it must have been
			// registered in the current namespace by then.
			NSNode node = Namespace.current().getNode(nsName);
			IDataExt.set(pipeline, "xsltService", node);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			throw new ServiceException(e);
		}
	}
}
