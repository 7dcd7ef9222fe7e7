/*
 * Parses a JSON object string with org.json; malformed input throws JSONException to the caller.
 */
package syvino.common.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser
{
	public static JSONObject parse(String json) throws JSONException {
		return new JSONObject(json);
	}
}
