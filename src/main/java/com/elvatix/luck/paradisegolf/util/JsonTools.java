/*
 * Turns one key/value pair into the text of a single-field JSON object.
 */
package com.elvatix.luck.paradisegolf.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools {

	public static String getJsonString(String key, Object value) {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// On a fresh object this just stores the value; if it throws, the trace is printed and
			// the object's current text is returned.
			jsonObject.accumulate(key,value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
