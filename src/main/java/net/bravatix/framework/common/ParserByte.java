/*
 * Partial Parser whose parse(JSONObject) and parse(byte[]) return null, so subclasses need only
 * implement parse(String).
 */
package net.bravatix.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParserByte<T extends AppType>
		implements Parser<T>
{
	public T parse(JSONObject json)
			throws JSONException
	{
		return null;
	}

	public T parse(byte[] data)
			throws IOException, JSONException
	{
		return null;
	}
}
