/*
 * Checks that JsonMap returns keys in insertion order and that remove returns the old value. It
 * also checks that putting null deletes a key and that a NaN value or a null key is refused,
 * leaving the map empty.
 */
package com.telnolix.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class JsonMapTest {

	@Test
	public void keepsInsertionOrderAndRemoves() throws Exception {
		JsonMap map = new JsonMap().put("b", "1").put("a", 2L).put("c", "3");
		assertEquals(Arrays.asList("b", "a", "c"), map.names());
		assertEquals(2L, map.get("a"));
		assertEquals("1", map.remove("b"));
		// Putting null deletes "c" rather than storing it, so only "a" is left.
		map.put("c", null);
		assertEquals(Arrays.asList("a"), map.names());
		assertNull(map.get("c"));
	}

	@Test
	public void refusesInvalidValuesAndKeys() throws Exception {
		JsonMap map = new JsonMap();
		try {
			map.put("x", Double.NaN);
			fail("stored NaN");
		} catch (Exception expected) {
		}
		try {
			map.put(null, "v");
			fail("stored a null key");
		} catch (Exception expected) {
		}
		assertEquals(0, map.names().size());
	}
}
