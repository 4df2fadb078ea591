package com.telnolix.json.org;

public class JSONTokener extends org.json.JSONTokener {

	public JSONTokener(String source) {
		super(source);
	}

	/**
	 * Objects and arrays, nested ones too, come back as this package's JSONObject and JSONArray.
	 */
	@Override
	public Object nextValue() {
		char c = nextClean();
		// back() undoes nextClean(), so the constructors below still see the opening brace or
		// bracket.
		back();
		if (c == '{') {
			return new JSONObject(this);
		}
		if (c == '[') {
			return new JSONArray(this);
		}
		return super.nextValue();
	}
}
