package com.telnolix.json.utils;

import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Throws when the value has no JSON form: a Double or Float that is NaN or infinite.
	 */
	public static void isValidObject(Object object) throws Exception {
		JSONObject.testValidity(object);
	}

	/**
	 * True when the whole string is a JSON number, such as "42", "-1.5" or "2e10".
	 */
	public static boolean isNumeric(String value) {
		// Leading zeros, a leading '+' and a trailing dot fail, so "007", "+1" and "1." are not
		// numeric.
		return value.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");
	}
}
