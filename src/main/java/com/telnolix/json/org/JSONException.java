/*
 * Gives this package its own org.json exception, built from a message.
 */
package com.telnolix.json.org;

public class JSONException extends org.json.JSONException {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
