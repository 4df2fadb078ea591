/*
 * Renders an object as JSON text by first turning it into a JsonMap through reflection and then
 * walking that map recursively into a StringBuilder. The constructor builds the root map, and
 * toString(flags) sets the option fields before rendering starts. selectJsonObject dispatches on
 * the value's type. Nested objects that are not lists, maps, strings, numbers or booleans are
 * converted into maps at render time. Open brackets are tracked on a stack of closing tokens, and
 * the stack's depth drives indentation.
 */
package com.telnolix.json;

import com.telnolix.json.annotations.JsonElement;
import com.telnolix.json.annotations.JsonMapping;
import com.telnolix.json.annotations.SimpleJsonObject;
import com.telnolix.json.org.JSONObject;
import com.telnolix.json.utils.ClassHelper;
import com.telnolix.json.utils.JsonUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JsonWriter {

	private Logger log = Logger.getLogger(this.getClass());

	public static int PRETTY = (1 << 0); // prints a nice looking output.
	public static int ESCAPED = (1 << 1); // includes parentheses.
	public static int QUOTE_NUMBERS = (1 << 2); // includes quotes around
												// numeric values.
	public static int SHOW_EMPTY = (1 << 3); // Include after JsonElement
												// attribute to force a
												// empty attribute to be
												// included.
	public static int DEFAULT = 0; // Default behavior...

	/**
	 * Equals 9, which is PRETTY plus SHOW_EMPTY.
	 */
	public static int PRETTY_PRINT = (PRETTY | SHOW_EMPTY);

	private StringBuilder builder;

	private String TAB = "   ";

	@SuppressWarnings("unused")
	private boolean printAsYouGo = false;

	private boolean prettyPrint = false;
	private boolean evalEscape = false;
	private boolean quoteNumbers = false;
	private boolean showEmpty = false;

	/**
	 * Closing tokens of the brackets currently open, innermost last; its size is the indentation
	 * depth that printTabs uses.
	 */
	private ArrayList<String> stack = new ArrayList<String>();

	/**
	 * Always a JsonMap, because getJsonObject returns a map on every path; an object whose class
	 * lacks SimpleJsonObject becomes an empty map.
	 */
	private Object root = null;

	/**
	 * The object is read once here, before any flags are set, so showEmpty is still false while
	 * its plain getters are scanned; each later toString call renders this same map and converts
	 * nested objects again.
	 */
	public JsonWriter(Object object) {
		root = getJsonObject(object);
	}

	@Override
	public String toString() {
		return toString(DEFAULT);
	}

	public String toString(int flags) {
		// A bit test: (flags | bit) == flags holds only when that bit is set. For example,
		// PRETTY_PRINT 9 sets prettyPrint and showEmpty, but not evalEscape, since (9|2)=11.
		prettyPrint = ((flags | PRETTY) == flags);
		evalEscape = ((flags | ESCAPED) == flags);
		quoteNumbers = ((flags | QUOTE_NUMBERS) == flags);
		showEmpty = ((flags | SHOW_EMPTY) == flags);

		// Integer.MIN_VALUE sets only bit 31, so all four tests above came out false; this mode
		// forces pretty output and also mirrors each piece to the debug log. printAsYouGo then
		// stays true for later calls on this writer.
		if (flags == Integer.MIN_VALUE) {
			printAsYouGo = true;
			prettyPrint = true;
			quoteNumbers = false;
			showEmpty = false;
		}

		// A fresh builder per call keeps earlier output out of the result; the bracket stack is
		// empty again after a complete render.
		builder = new StringBuilder();
		renderJsonToStr();
		return builder.toString();
	}

	@SuppressWarnings("rawtypes")
	private void renderJsonToStr() {
		if (root != null) {
			// ESCAPED wraps the document in parentheses, and pushing ")" as a level indents the
			// whole body one TAB further.
			if (evalEscape) {
				start("(", ")");
				println();
				printTabs();
			}
			selectJsonObject(root);
			if (evalEscape) {
				end();
			}
		}
		// Ends pretty output with a newline; without PRETTY nothing is added.
		println();
	}

	@SuppressWarnings("rawtypes")
	private void selectJsonObject(Object object) {
		// A null value is written as an empty string literal, not as JSON null.
		if (object == null) {
			append("\"\"");
		} else if (object instanceof List) {
			renderJsonArrayString((List) object);
		} else if (object instanceof JsonMap) {
			renderJsonMappedObject((JsonMap) object);
		} else if (object instanceof String) {
			// A String that JsonUtils.isNumeric accepts, such as "42", is written bare like a
			// number unless QUOTE_NUMBERS is set.
			renderJsonString((String) object);
		} else if (object instanceof Long) {
			renderJsonLong((Long) object);
		} else if (object instanceof Float) {
			renderJsonFloat((Float) object);
		} else if (object instanceof Number) {
			// Other numbers, such as Integer and Double, follow the same QUOTE_NUMBERS rule.
			renderJsonString(object.toString());
		} else if (object instanceof Boolean) {
			append(object.toString());
		} else {
			// Any other object goes through getJsonObject and is rendered as an object, which is
			// empty when its class lacks SimpleJsonObject.
			selectJsonObject(getJsonObject(object));
		}
	}

	private void renderJsonString(String value) {
		if (!quoteNumbers && JsonUtils.isNumeric(value)) {
			append(value);
		} else {
			append(escapeString(value));
		}
	}

	private void renderJsonLong(Long value) {
		if (!quoteNumbers) {
			append(value.toString());
		} else {
			append('"' + value.toString() + '"');
		}
	}

	private void renderJsonFloat(Float value) {
		if (!quoteNumbers) {
			append(value.toString());
		} else {
			append('"' + value.toString() + '"');
		}
	}

	/**
	 * Wraps the text in double quotes and escapes it as a JSON string literal through
	 * JSONObject.quote.
	 */
	private String escapeString(String string) {
		return JSONObject.quote(string);
	}

	@SuppressWarnings("rawtypes")
	private void renderJsonMappedObject(JsonMap mappedObject) {
		if (mappedObject == null) {
			return;
		}

		start();
		println();

		String key;
		// names() builds a new list on every call. The comma goes after each entry except the
		// last, and an exception is printed to stderr before the loop moves on.
		for (int index = 0; index < mappedObject.names().size(); ++index) {
			try {
				key = mappedObject.names().get(index);
				Object object = mappedObject.get(key);

				printTabs();
				append(escapeString(key) + ':');
				if (prettyPrint) {
					append(" ");
				}
				selectJsonObject(object);
				if (index < mappedObject.names().size() - 1) {
					append(",");
					println();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		end();
	}

	private void renderJsonArrayString(List<?> arrayData) {
		// An empty list takes this shortcut only with SHOW_EMPTY; otherwise it still passes
		// through start and end, which in pretty mode writes "[", a newline, indentation and "]".
		if (arrayData == null || (arrayData.size() == 0 && showEmpty)) {
			append("[]");
			return;
		}

		start("[", "]");
		println();
		for (int index = 0; index < arrayData.size(); ++index) {
			Object object = arrayData.get(index);
			printTabs();
			if (object != null) {
				// JsonMaps, strings, numbers and other values are written as themselves, and a null
				// element as an empty JsonMap.
				selectJsonObject(object);
			} else {
				selectJsonObject(getJsonObject(object));
			}
			if (index < arrayData.size() - 1) {
				append(",");
			}
			if (index < arrayData.size() - 1) {
				println();
			}
		}
		end();
	}

	private void start() {
		start("{", "}");
	}

	private void start(String what, String endWith) {
		builder.append(what);
		if (log.isDebugEnabled()) {
			if (printAsYouGo) {
				log.debug(what);
			}
		}
		stack.add(endWith);
	}

	/**
	 * Pops the innermost closing token before printTabs, so the bracket lines up with the line
	 * that opened it; each end needs an earlier matching start, or the stack is empty here.
	 */
	private void end() {
		String what = stack.get(stack.size() - 1);
		stack.remove(stack.size() - 1);
		println();
		printTabs();
		builder.append(what);
		if (log.isDebugEnabled()) {
			if (printAsYouGo) {
				log.debug(what);
			}
		}
	}

	private void printTabs() {
		if (prettyPrint) {
			// Indentation is one TAB per depth, so a top-level object's entries get one TAB.
			for (int i = 0; i < stack.size(); i++) {
				builder.append(TAB);
				if (log.isDebugEnabled()) {
					if (printAsYouGo) {
						log.debug(TAB);
					}
				}
			}
		}
	}

	private void println() {
		if (prettyPrint) {
			builder.append("\n");
			if (log.isDebugEnabled()) {
				if (printAsYouGo) {
					log.debug("\n");
				}
			}
		}
	}

	/**
	 * Both branches append the same text; only pretty mode also mirrors it to the debug log when
	 * printAsYouGo is on.
	 */
	private void append(String data) {
		if (prettyPrint) {
			builder.append(data);
			if (log.isDebugEnabled()) {
				if (printAsYouGo) {
					log.debug(data);
				}
			}
		} else {
			builder.append(data);
		}
	}

	// ========================================================================
	// HELPER METHODS
	// ========================================================================

	private JsonMap getJsonObject(Object object) {
		JsonMap map = new JsonMap();
		if (object == null) {
			return map;
		}
		Annotation[] annotations = object.getClass().getAnnotations();
		for (Annotation annotation : annotations) {
			// The four passes run in this order for a SimpleJsonObject annotation. A later put on
			// an existing key replaces the value but keeps its first position, and the JsonMapping
			// pass receives the map last.
			if (annotation instanceof SimpleJsonObject) {
				processJsonObjectFields(object, map);
				processJsonObjectProperties(object, map);
				processJsonObjectAll(object, map);
				processJsonObjectMappings(object, map);
			}
		}
		return map;
	}

	private void processJsonObjectFields(Object object, JsonMap map) {
		// getDeclaredFields covers only fields declared by the object's own class, private ones
		// included through setAccessible, and not inherited ones.
		Field[] fields = object.getClass().getDeclaredFields();
		for (Field field : fields) {
			JsonElement annotation = field.getAnnotation(JsonElement.class);
			if (annotation instanceof JsonElement) {
				try {
					boolean showEmpty = annotation.showEmpty();
					String key = annotation.name();

					if (StringUtils.isEmpty(key)) {
						key = field.getName();
					}
					field.setAccessible(true);
					Object value = field.get(object);
					// A list is stored as the same List reference, and it is skipped when empty
					// unless the annotation's showEmpty is true.
					if (value instanceof List) {
						List<?> list = (List<?>) value;
						if (list.size() > 0 || showEmpty) {
							map.put(key, value);
						}
					} else if (value != null || showEmpty) {
						// put(key, null) would remove the key, so a shown null goes in as "".
						map.put(key, ObjectUtils.defaultIfNull(value, ""));
					}
				} catch (Exception ex) {
					log.error(ex);
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private void processJsonObjectProperties(Object object, JsonMap map) {
		// This is the 'only include annotated getX(), isX() methods
		Method[] methods = object.getClass().getMethods();
		for (Method method : methods) {
			Annotation[] annotations = method.getDeclaredAnnotations();
			for (Annotation annotation : annotations) {
				if (annotation instanceof JsonElement) {
					try {
						boolean showEmpty = ((JsonElement) annotation)
								.showEmpty();
						String key = ((JsonElement) annotation).name();
						if (StringUtils.isEmpty(key)) {
							// With no name given, the key comes from the method name through
							// ClassHelper.getPropertyName.
							key = ClassHelper.getPropertyName(method.getName());
						}
						Object value = method.invoke(object);
						// Equivalent to value != null || showEmpty: a null result is stored as ""
						// only when this method's annotation asks for it.
						if ((value == null) == showEmpty || value != null) {
							map.put(key, ObjectUtils.defaultIfNull(value, ""));
						}
					} catch (Exception ex) {
						log.error(ex);
					}
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private void processJsonObjectAll(Object object, JsonMap map) {
		// Plain getters are only a fallback. They are used when the field and property passes
		// found nothing and no public method carries JsonMapping or JsonElement.
		if (map.names().size() > 0) {
			return;
		}
		Method[] methods = object.getClass().getMethods();

		// Iterate once to determine look at all methods for any annotations
		// found earlier in processing methods will take precedence and
		// override
		// anything found in this method.
		for (Method method : methods) {
			Annotation[] annotations = method.getDeclaredAnnotations();
			for (Annotation annotation : annotations) {
				if (annotation instanceof JsonMapping) {
					return;
				}
				if (annotation instanceof JsonElement) {
					return;
				}
			}
		}

		// Iterate again to include general getX(), isX() methods
		for (Method method : methods) {
			// Only methods accepted by both ClassHelper checks are invoked, each with no
			// arguments, and the property name taken from the method name becomes the key.
			if (ClassHelper.isGetter(method)) {
				if (ClassHelper.isBaseClassGetter(method)) {
					try {
						String key = ClassHelper.getPropertyName(method
								.getName());
						Object value = method.invoke(object);
						// Null getter values are included, as "", only when the writer-wide
						// SHOW_EMPTY flag is on.
						if ((value == null && showEmpty) || value != null) {
							map.put(key, ObjectUtils.defaultIfNull(value, ""));
						}
					} catch (Exception ex) {
						log.error(ex);
					}
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private void processJsonObjectMappings(Object object, JsonMap map) {
		Method[] methods = object.getClass().getMethods();
		for (Method method : methods) {
			Annotation[] annotations = method.getDeclaredAnnotations();
			for (Annotation annotation : annotations) {
				if (annotation instanceof JsonMapping) {
					try {
						// Each JsonMapping method is invoked with the map built so far as its only
						// argument; an exception is logged and the remaining methods still run.
						method.invoke(object, map);
					} catch (Exception ex) {
						log.error(ex);
					}
				}
			}
		}
	}
}
