/*
 * Holds JSON object members in insertion order, keyed by string, for JsonWriter to render. Because
 * put turns a null value into a removal, no key ever maps to null, so get returning null means the
 * key is absent.
 */
package com.telnolix.json;

import com.telnolix.json.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class JsonMap {

	public static final Object NULL = null;

	private LinkedHashMap<String, Object> hashMap = new LinkedHashMap<String, Object>();

	public JsonMap put(String key, Object value) throws Exception {
		if (key == null) {
			throw new Exception("invalid key.");
		}
		if (value != null) {
			JsonUtils.isValidObject(value);
			hashMap.put(key, value);
		} else {
			this.remove(key);
		}
		return this;
	}

	public Object remove(String key) {
		return hashMap.remove(key);
	}

	/**
	 * Returns a new list on each call, in first-insertion order; putting an existing key again
	 * keeps its original position.
	 */
	public List<String> names() {
		ArrayList<String> array = new ArrayList<String>();
		Iterator<String> keys = keys();
		while (keys.hasNext()) {
			array.add(keys.next());
		}
		return array;
	}

	private Iterator<String> keys() {
		return hashMap.keySet().iterator();
	}

	public Object get(String key) {
		if (hashMap.containsKey(key)) {
			return hashMap.get(key);
		}
		return null;
	}
}
