/*
 * Makes org.json objects read by JSONTokener count as JSONElement.
 */
package com.telnolix.json.org;

public class JSONObject extends org.json.JSONObject implements JSONElement {

	public JSONObject(JSONTokener tokener) {
		super(tokener);
	}
}
