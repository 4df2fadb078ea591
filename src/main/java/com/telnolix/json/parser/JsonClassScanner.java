package com.telnolix.json.parser;

import java.util.HashMap;

/**
 * The classes that JsonReader creates for nested objects, by path: a top-level key "person" is
 * "//person", its child "address" is "//person/address".
 */
public class JsonClassScanner {

	private HashMap<String, Class<?>> classes = new HashMap<String, Class<?>>();

	public JsonClassScanner put(String path, Class<?> clazz) {
		// A repeated path replaces the class stored for it earlier.
		classes.put(path, clazz);
		return this;
	}

	public Class<?> get(String path) {
		// Null when no class is registered for the path.
		return classes.get(path);
	}
}
