/*
 * Tests JsonWriter, which writes @SimpleJsonObject instances from their @JsonElement fields and
 * getters and then passes the built JsonMap to any @JsonMapping method. The fixtures cover
 * renaming, dropped nulls and empty lists, showEmpty, nested objects and lists, and a getter sweep
 * for a class with no annotated members. Each test pins the exact text for an option flag or for
 * pretty printing.
 */
package com.telnolix.json;

import static org.junit.Assert.assertEquals;

import com.telnolix.json.annotations.JsonElement;
import com.telnolix.json.annotations.JsonMapping;
import com.telnolix.json.annotations.SimpleJsonObject;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.json.JSONObject;
import org.junit.Test;

public class JsonWriterTest {

	@SimpleJsonObject
	public static class Child {
		@JsonElement
		private String name;

		Child(String name) {
			this.name = name;
		}
	}

	@SimpleJsonObject
	public static class Parent {
		@JsonElement(name = "title")
		private String text = "Hi";
		@JsonElement
		private Long count = 7L;
		@JsonElement
		private Float ratio = 1.5f;
		/**
		 * In the expected output this String appears as the bare number 42, because its text is
		 * numeric.
		 */
		@JsonElement
		private String code = "42";
		/**
		 * This field is null and lacks showEmpty, so it is missing from the output, as is
		 * "skipped", an empty list.
		 */
		@JsonElement
		private String missing;
		@JsonElement(showEmpty = true)
		private List<Child> none = new ArrayList<Child>();
		@JsonElement
		private List<Child> skipped = new ArrayList<Child>();
		private String hidden = "no";
		@JsonElement
		private Child child = new Child("c");
		@JsonElement
		private List<Child> children = Arrays.asList(new Child("a"), new Child("b"));

		@JsonElement(name = "upper")
		public String getUpper() {
			return text.toUpperCase();
		}

		/**
		 * The map passed in already holds the annotated values, which is why "extra" comes last,
		 * after "upper".
		 */
		@JsonMapping
		public void map(JsonMap map) throws Exception {
			map.put("extra", new JsonMap().put("k", "v"));
		}
	}

	@SimpleJsonObject
	public static class Plain {
		public String getName() {
			return "p";
		}

		public Long getSize() {
			return 3L;
		}
	}

	@SimpleJsonObject
	public static class MappingOnly {
		public String getName() {
			return "p";
		}

		@JsonMapping
		public void map(JsonMap map) throws Exception {
			map.put("only", "mapped");
		}
	}

	@SimpleJsonObject
	public static class Box {
		@JsonElement
		private String code = "42";
		@JsonElement
		private List<Child> items = Arrays.asList(new Child("a"));
		@JsonElement(showEmpty = true)
		private List<Child> none = new ArrayList<Child>();
	}

	@SimpleJsonObject
	public static class Values {
		@JsonElement
		private Integer number = 5;
		@JsonElement
		private Double real = 2.5;
		@JsonElement
		private Boolean flag = true;
		@JsonElement
		private List<Object> plain = Arrays.<Object> asList("x", 3L);
		@JsonElement(showEmpty = true)
		private String empty;
		@JsonElement
		private Sparse sparse = new Sparse();

		@JsonElement(showEmpty = true)
		public String getNothing() {
			return null;
		}
	}

	@SimpleJsonObject
	public static class Sparse {
		public String getNothing() {
			return null;
		}
	}

	@Test
	public void writesAnnotatedObject() {
		// Keys follow field declaration order, then annotated getters, then what the mapping
		// method added.
		assertEquals("{\"title\":\"Hi\",\"count\":7,\"ratio\":1.5,\"code\":42,\"none\":[],"
				+ "\"child\":{\"name\":\"c\"},\"children\":[{\"name\":\"a\"},{\"name\":\"b\"}],"
				+ "\"upper\":\"HI\",\"extra\":{\"k\":\"v\"}}", new JsonWriter(new Parent()).toString());
	}

	@Test
	public void writesPlainValuesAndShownNulls() {
		// SHOW_EMPTY writes nulls as "", even inside the nested Sparse, whose unannotated getter
		// is picked up by the sweep.
		assertEquals("{\"number\":5,\"real\":2.5,\"flag\":true,\"plain\":[\"x\",3],\"empty\":\"\","
				+ "\"sparse\":{\"nothing\":\"\"},\"nothing\":\"\"}",
				new JsonWriter(new Values()).toString(JsonWriter.SHOW_EMPTY));
	}

	@Test
	public void sweepsPlainGettersOnlyWithoutAnnotatedMembers() {
		// The result is compared as a key set, so the test does not depend on the order of the
		// swept getters.
		JSONObject swept = new JSONObject(new JsonWriter(new Plain()).toString());
		assertEquals(new HashSet<String>(Arrays.asList("name", "size")), swept.keySet());
		assertEquals("p", swept.get("name"));
		assertEquals(3, swept.get("size"));
		// a mapping method turns the sweep off
		assertEquals("{\"only\":\"mapped\"}", new JsonWriter(new MappingOnly()).toString());
		// a class without @SimpleJsonObject is not written
		assertEquals("{}", new JsonWriter("text").toString());
	}

	@Test
	public void prettyIndentsByDepth() {
		// PRETTY indents three spaces per level. Without SHOW_EMPTY the empty list "none" prints
		// its brackets on separate lines with a blank line between them.
		assertEquals("{\n   \"code\": 42,\n   \"items\": [\n      {\n         \"name\": \"a\"\n      }\n"
				+ "   ],\n   \"none\": [\n\n   ]\n}\n", new JsonWriter(new Box()).toString(JsonWriter.PRETTY));
	}

	@Test
	public void optionFlags() {
		// ESCAPED wraps the whole output in parentheses.
		assertEquals("({\"name\":\"a\"})", new JsonWriter(new Child("a")).toString(JsonWriter.ESCAPED));
		String quoted = new JsonWriter(new Parent()).toString(JsonWriter.QUOTE_NUMBERS);
		// QUOTE_NUMBERS quotes every number, including the numeric String "code". Only the text
		// before "none" is checked.
		assertEquals("{\"title\":\"Hi\",\"count\":\"7\",\"ratio\":\"1.5\",\"code\":\"42\"", quoted.substring(0,
				quoted.indexOf(",\"none\"")));
		String showEmpty = new JsonWriter(new Box()).toString(JsonWriter.PRETTY | JsonWriter.SHOW_EMPTY);
		// PRETTY_PRINT gives the same text as PRETTY | SHOW_EMPTY, and SHOW_EMPTY prints the empty
		// list as [] on one line.
		assertEquals(showEmpty, new JsonWriter(new Box()).toString(JsonWriter.PRETTY_PRINT));
		assertEquals("{\n   \"code\": 42,\n   \"items\": [\n      {\n         \"name\": \"a\"\n      }\n"
				+ "   ],\n   \"none\": []\n}\n", showEmpty);
	}

	@Test
	public void minValueWritesPrettyAndLogsEachPiece() {
		StringWriter logged = new StringWriter();
		Logger logger = Logger.getLogger(JsonWriter.class);
		// The "%m" layout logs only message text with no newline, so the captured log can be
		// compared with the output character for character.
		WriterAppender appender = new WriterAppender(new PatternLayout("%m"), logged);
		logger.addAppender(appender);
		try {
			// Integer.MIN_VALUE, with only the sign bit set, must give the PRETTY text, and the
			// pieces it logs must join up to exactly that text.
			String output = new JsonWriter(new Box()).toString(Integer.MIN_VALUE);
			assertEquals(new JsonWriter(new Box()).toString(JsonWriter.PRETTY), output);
			assertEquals(output, logged.toString());
		} finally {
			// Removing the appender in finally leaves the logger as it was, even when an assertion
			// fails.
			logger.removeAppender(appender);
		}
	}
}
