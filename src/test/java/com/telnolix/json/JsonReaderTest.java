/*
 * Tests JsonReader, which fills objects from JSON text through their setters. It can fill a new
 * instance of a class, an existing object, or classes chosen per path by a JsonClassScanner. With
 * no target it returns this package's JSONObject and JSONArray or plain values. Malformed text
 * throws JsonParseException, and so, under ERROR_STOP, does a refused value or a nested object
 * whose path has no class.
 */
package com.telnolix.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.telnolix.json.annotations.JsonElement;
import com.telnolix.json.annotations.JsonProperty;
import com.telnolix.json.org.JSONArray;
import com.telnolix.json.org.JSONObject;
import com.telnolix.json.parser.JsonClassScanner;
import com.telnolix.json.parser.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JsonReaderTest {

	public static class Person {
		private String name;
		private long age;
		private String email;
		private Address address;
		private List<?> tags;

		public void setName(String name) {
			this.name = name;
		}

		@JsonProperty(name = "years")
		public void setAge(long age) {
			this.age = age;
		}

		@JsonElement(name = "mail")
		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setAddress(Address address) {
			this.address = address;
		}

		public void setTags(List<?> tags) {
			this.tags = tags;
		}
	}

	public static class Address {
		private String city;

		public void setCity(String city) {
			this.city = city;
		}
	}

	@Test
	public void readsIntoNewInstance() throws Exception {
		Person person = (Person) new JsonReader(Person.class,
				"{\"name\":\"Ann\",\"years\":30,\"mail\":\"ann@example.com\"}").toObject();
		assertEquals("Ann", person.name);
		assertEquals(30, person.age);
		assertEquals("ann@example.com", person.email);
	}

	@Test
	public void readsIntoExistingObject() throws Exception {
		Person person = new Person();
		// A preset field that the JSON leaves out must survive, which shows the given object is
		// updated in place and returned.
		person.email = "kept";
		assertSame(person, new JsonReader(person, "{\"name\":\"Bob\"}").toObject());
		assertEquals("Bob", person.name);
		assertEquals("kept", person.email);
	}

	@Test
	public void readsNestedClassesByPath() throws Exception {
		// Each path is "//" plus the key chain. The outer "person" object becomes the returned
		// Person, "address" becomes an Address, and "tags" becomes an ArrayList holding "a" and
		// the Integer 2.
		JsonClassScanner scanner = new JsonClassScanner().put("//person", Person.class).put(
				"//person/address", Address.class).put("//person/tags", ArrayList.class);
		Person person = (Person) new JsonReader(scanner,
				"{\"person\":{\"name\":\"Cy\",\"address\":{\"city\":\"Oslo\"},\"tags\":[\"a\",2]}}")
				.toObject();
		assertEquals("Cy", person.name);
		assertEquals("Oslo", person.address.city);
		assertEquals(Arrays.asList("a", 2), person.tags);
	}

	@Test
	public void readsWithoutTarget() throws Exception {
		JSONObject object = (JSONObject) new JsonReader("{\"a\":{\"b\":1},\"c\":2}").toObject();
		assertEquals(1, object.getJSONObject("a").get("b"));
		assertEquals(2, ((JSONArray) new JsonReader("[1,2]").toObject()).get(1));
		// A bare number comes back as an Integer, while blank text or null gives null.
		assertEquals(42, new JsonReader().toObject("42"));
		assertNull(new JsonReader().toObject(" \t"));
		assertNull(new JsonReader().toObject(null));
	}

	@Test
	public void malformedJsonFails() {
		try {
			new JsonReader("{\"a\":").toObject();
			fail("parsed malformed JSON");
		} catch (JsonParseException expected) {
		}
	}

	@Test
	public void errorStopEndsInException() throws Exception {
		String json = "{\"years\":\"x\"}";
		// By default a string given to the long setter is skipped, so age stays 0; ERROR_STOP
		// turns the same refusal into JsonParseException.
		assertEquals(0, ((Person) new JsonReader(Person.class, json).toObject()).age);
		try {
			new JsonReader(Person.class, json).toObject(JsonReader.ERROR_STOP);
			fail("a refused value went through");
		} catch (JsonParseException expected) {
		}
		// With no class for "address", the default mode still sets name, but ERROR_STOP fails.
		String nested = "{\"name\":\"Di\",\"address\":{\"city\":\"Rome\"}}";
		assertEquals("Di", ((Person) new JsonReader(Person.class, nested).toObject()).name);
		try {
			new JsonReader(Person.class, nested).toObject(JsonReader.ERROR_STOP);
			fail("a nested key without a class went through");
		} catch (JsonParseException expected) {
		}
	}
}
