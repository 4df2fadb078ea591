/*
 * Makes org.json arrays read by JSONTokener count as JSONElement.
 */
package com.telnolix.json.org;

public class JSONArray extends org.json.JSONArray implements JSONElement {

	public JSONArray(JSONTokener tokener) {
		super(tokener);
	}
}
