/*
 * Shows a round trip. A Person with an Address is written as pretty JSON. Then a JSON text is read
 * back through a JsonClassScanner that maps the paths "//person" and "//person/address" to the two
 * classes, and the result is written again.
 */
package com.telnolix.json.example;

import com.telnolix.json.JsonReader;
import com.telnolix.json.JsonWriter;
import com.telnolix.json.annotations.JsonElement;
import com.telnolix.json.annotations.JsonProperty;
import com.telnolix.json.annotations.SimpleJsonObject;
import com.telnolix.json.parser.JsonClassScanner;

/**
 * Writes a person as JSON, then reads a JSON text back into a person and its address.
 */
public class Example {

	@SimpleJsonObject
	public static class Address {
		@JsonElement
		private String city;

		public void setCity(String city) {
			this.city = city;
		}
	}

	@SimpleJsonObject
	public static class Person {
		@JsonElement(name = "full_name")
		private String name;
		@JsonElement
		private Long age;
		@JsonElement
		private Address address;

		@JsonProperty(name = "full_name")
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Takes a primitive long while the field is a Long, which autoboxing bridges.
		 */
		public void setAge(long age) {
			this.age = age;
		}

		public void setAddress(Address address) {
			this.address = address;
		}
	}

	public static void main(String[] args) throws Exception {
		Person person = new Person();
		person.name = "Ada Lovelace";
		person.age = 36L;
		person.address = new Address();
		person.address.city = "London";
		System.out.println("Written:");
		System.out.print(new JsonWriter(person).toString(JsonWriter.PRETTY_PRINT));

		String json = "{\"person\": {\"full_name\": \"Alan Turing\", \"age\": 41,"
				+ " \"address\": {\"city\": \"Wilmslow\"}}}";
		JsonClassScanner scanner = new JsonClassScanner().put("//person", Person.class).put(
				"//person/address", Address.class);
		// The top-level key "person" is mapped to Person, so the cast holds.
		Person read = (Person) new JsonReader(scanner, json).toObject();
		System.out.println("Read back from " + json + ":");
		System.out.print(new JsonWriter(read).toString(JsonWriter.PRETTY_PRINT));
	}
}
