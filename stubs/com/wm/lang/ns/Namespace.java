// Stand-in for the host server's API (IS): the namespace that nodes live in.
package com.wm.lang.ns;

public abstract class Namespace
{
}
