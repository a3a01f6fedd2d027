/*
 * Contract for building an AppType result from a JSON string, a JSONObject or raw bytes.
 * ParserByte and ParserJson each fill in only part of it.
 */
package net.bravatix.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract interface Parser<T extends AppType>
{
	public abstract T parse(String content)
			throws IOException, JSONException;

	public abstract T parse(JSONObject json)
			throws JSONException;

	public abstract T parse(byte[] data)
			throws IOException, JSONException;
}
