/*
 * Callback taking a result code plus an optional AppType payload, which may be null.
 */
package net.bravatix.framework.common;

import java.io.IOException;

public abstract interface Informer
{
	public abstract void informer(int result, AppType obj)
			throws IOException;
}
