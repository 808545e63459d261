// Stand-in for the host server's API (IS): the context a node is created in; holds nothing here.
package com.wm.app.b2b.client.ns;

public class ContextWrapper
{
}
