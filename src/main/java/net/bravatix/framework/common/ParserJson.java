/*
 * Abstract JSON parser base; subclasses must supply parse(JSONObject), parse(String) and
 * parse(byte[]), while the single-byte overload returns null.
 */
package net.bravatix.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParserJson<T extends AppType>
		implements Parser<T>
{
	public T parse(byte data)
			throws IOException
	{
		return null;
	}

	public abstract T parse(JSONObject json)
			throws JSONException;
}
