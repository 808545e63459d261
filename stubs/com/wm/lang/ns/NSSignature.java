// Stand-in for the host server's API (IS): a service's input and output records.
package com.wm.lang.ns;

import com.wm.util.Values;

public class NSSignature
{
	private final NSRecord input;
	private final NSRecord output;

	public NSSignature(NSRecord input, NSRecord output)
	{
		this.input = input;
		this.output = output;
	}

	/** From its Values form: sig_in and sig_out, each a record in NSRecord's Values form. */
	public static NSSignature create(Namespace ns, Values values)
	{
		return new NSSignature(NSRecord.create(ns, (Values)values.get("sig_in")),
			NSRecord.create(ns, (Values)values.get("sig_out")));
	}

	public NSRecord getInput()
	{
		return input;
	}
}
