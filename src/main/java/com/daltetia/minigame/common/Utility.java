/*
 * Builds the JSON text of a message sent to Unity.
 */
package com.daltetia.minigame.common;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility
{
	/**
	 * The text of a message to Unity: a JSON object naming the callback and carrying its data.
	 */
	public static String GetJavaMessage(String callback, String data)
	{
		try
		{
			return new JSONObject().put("callback", callback).put("data", data).toString();
		}
		catch (JSONException e)
		{
			// Wraps the checked JSONException so callers need no try block.
			throw new IllegalArgumentException(e);
		}
	}
}
