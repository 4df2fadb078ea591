/*
 * A checked parse failure, built from a message or a wrapped cause.
 */
package com.telnolix.json.parser;

public class JsonParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public JsonParseException(String message) {
		super(message);
	}

	public JsonParseException(Throwable cause) {
		super(cause);
	}
}
