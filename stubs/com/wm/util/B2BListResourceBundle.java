// Stand-in for the host server's API (IS): the base of the package's message bundles.
package com.wm.util;

import java.util.ListResourceBundle;

public abstract class B2BListResourceBundle extends ListResourceBundle
{
}
