// Stand-in for the host server's API (IS): a service node of the current namespace, with its
// signature; the host runs it through baseInvoke.
package com.wm.app.b2b.server;

import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.NSSignature;
import com.wm.util.Values;

public abstract class BaseService extends NSNode
{
	private NSSignature signature;

	protected BaseService(Package pkg, com.wm.lang.ns.NSName nsName, NSServiceType serviceType)
	{
		super(com.wm.app.b2b.server.ns.Namespace.current(), pkg, nsName, serviceType);
	}

	public abstract Values baseInvoke(Values pipeline) throws Exception;

	/** The stand-in checks no inputs or outputs against the signature. */
	public void setInputValidatorOptions(int options)
	{
	}

	public void setOutputValidatorOptions(int options)
	{
	}

	/** The stand-in has no access control. */
	public void initAcl()
	{
	}

	public void setNodeValues(Values values)
	{
		setValues(values);
	}

	/** Nothing in the stand-in reads the service type after construction. */
	public void setServiceType(NSServiceType serviceType)
	{
	}

	public NSSignature getSignature()
	{
		return signature;
	}

	public void setSignature(NSSignature signature)
	{
		this.signature = signature;
	}
}
