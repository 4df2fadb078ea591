package com.telnolix.json;

import com.telnolix.json.annotations.JsonElement;
import com.telnolix.json.annotations.JsonProperty;
import com.telnolix.json.org.JSONArray;
import com.telnolix.json.org.JSONElement;
import com.telnolix.json.org.JSONException;
import com.telnolix.json.org.JSONObject;
import com.telnolix.json.org.JSONString;
import com.telnolix.json.org.JSONTokener;
import com.telnolix.json.parser.JsonClassScanner;
import com.telnolix.json.parser.JsonParseException;
import com.telnolix.json.parser.Stack;
import com.telnolix.json.parser.UnderflowException;
import com.telnolix.json.utils.ClassHelper;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class JsonReader {

	public static int ERROR_STOP = (1 << 0);
	public static int DEFAULT = 0;

	private Logger log = Logger.getLogger(this.getClass());

	private String jsonString = "";
	private boolean stopOnError = false;

	private Stack stack = new Stack();
	@SuppressWarnings("unused")
	private Object rootObject = null;
	private Class<?> rootClass = null;

	private JsonClassScanner scanner = new JsonClassScanner();
	@SuppressWarnings("unused")
	private JSONTokener tokener = null;

	public JsonReader() {
	}

	public JsonReader(String jsonString) {
		this.jsonString = jsonString;
	}

	public JsonReader(Class<?> clazz, String jsonString)
			throws InstantiationException, IllegalAccessException {
		this.jsonString = jsonString;
		rootClass = clazz;
	}

	public JsonReader(JsonClassScanner scanner, String jsonString) {
		this.jsonString = jsonString;
		rootObject = null;
		this.scanner = scanner;
	}

	public JsonReader(Object object, String jsonString) {
		this.jsonString = jsonString;
		rootObject = object;
	}

	/**
	 * 
	 * @return mapped object
	 * @throws JsonParseException
	 */
	public Object toObject() throws JsonParseException {
		return toObject(DEFAULT);
	}

	/**
	 * 
	 * @param flags
	 *            code [ERROR_STOP:1]
	 * @return mapped object instance
	 * @throws JsonParseException
	 */
	public Object toObject(int flags) throws JsonParseException {
		return toObject(jsonString, flags);
	}

	/**
	 * 
	 * @param jsonString
	 *            textual JSON serialized object
	 * @return mapped object instance
	 * @throws JsonParseException
	 */
	public Object toObject(String jsonString) throws JsonParseException {
		return toObject(jsonString, DEFAULT);
	}

	/**
	 * 
	 * @param jsonString
	 *            textual JSON serialized object
	 * @param flags
	 *            code [ERROR_STOP:1]
	 * @return fully loaded object instance
	 * @throws JsonParseException
	 */
	public Object toObject(String jsonString, int flags)
			throws JsonParseException {
		// Look for options....
		stopOnError = ((flags | ERROR_STOP) == flags);

		// null/empty/blank check
		if (jsonString == null) {
			return null;
		}
		if (StringUtils.isEmpty(jsonString)) {
			return null;
		}
		if (StringUtils.isEmpty(jsonString.trim())) {
			return null;
		}

		// The stack is reset on every call, so one reader can be reused for several strings.
		try {
			// empty the stack...
			stack.reset();
			// set the base object if it exists...
			if (rootClass != null && rootObject == null) {
				// The root instance is created only while rootObject is still null. Later calls on
				// the same reader keep filling that same instance.
				rootObject = rootClass.newInstance();
			}
			tokener = new JSONTokener(jsonString);
			if (tokener.more()) {
				// The root is pushed only when there is one, so a reader without a target starts
				// from an empty stack.
				if (rootObject != null) {
					stack.push(rootObject);
				}
				Object token = tokener.nextValue();
				process(token, "/");
			}
			// A clean run leaves exactly one item on the stack, which is the result. Anything left
			// over means a push had no matching pop.
			Object result = stack.pop();
			if (!stack.isEmpty()) {
				throw new JsonParseException(
						"Unexpected end of process: stack size = "
								+ stack.size());
			}
			return result;
		} catch (UnderflowException e) {
			throw new JsonParseException(
					"Unexpected end of process: stack underflow");
		} catch (Exception e) {
			throw new JsonParseException(e);
		}
	}

	// ==================== PARSER ====================

	@SuppressWarnings("unchecked")
	private void process(Object source, String path) throws JsonParseException,
			UnderflowException {
		if (source instanceof JSONObject) {
			jsonToJavaMapper((JSONObject) source, path);
		} else if (source instanceof JSONArray) {
			jsonToJavaMapper((JSONArray) source, path);
		} else if (source instanceof JSONString) {
			jsonToJavaMapper((JSONString) source, path);
		} else {
			stack.push(source);
		}
	}

	@SuppressWarnings("unchecked")
	private void jsonToJavaMapper(JSONObject jsonObject, String path)
			throws JsonParseException, UnderflowException {
		for (Iterator<?> keys = jsonObject.keys(); keys.hasNext();) {
			try {
				String name = keys.next().toString();
				Object value = jsonObject.get(name);
				if (value instanceof JSONElement) {
					try {
						// The path keeps growing from "/", so a top-level key "a" looks up "//a"
						// and its child "b" looks up "//a/b".
						String classKey = path + "/" + name;
						Class<?> clazz = scanner.get(classKey); // gets the
																// requested
																// class
						Object object = clazz.newInstance();
						stack.push(object);
						process(value, path + "/" + name);
						// After the nested pop, a non-empty stack means a parent is on top, and
						// the child is set on that parent. An empty stack means this child was the
						// top level, so it is pushed back as the result.
						Object result = stack.pop();
						if (!stack.isEmpty()) {
							// get and inject result into current object
							injectProperty(name, result);
						} else {
							stack.push(result);
						}
					} catch (Exception ex) {
						// A failure on one nested element is logged, and mapping goes on with the
						// next key unless ERROR_STOP is set.
						log.error(ex);
						if (stopOnError) {
							throw new JsonParseException(ex);
						}
					}
				} else {
					// Plain values are injected only when there is a target object on the stack.
					if (!stack.isEmpty()) {
						injectProperty(name, value);
					}
				}
			} catch (JSONException e) {
				log.error(e);
			}
		}

		// When there is no target on the stack, the raw JSONObject itself becomes the result.
		if (stack.isEmpty()) {
			stack.push(jsonObject);
		}
	}

	@SuppressWarnings("unchecked")
	private void jsonToJavaMapper(JSONArray jsonArray, String path)
			throws JsonParseException, UnderflowException {
		// When there is no target on the stack, the raw JSONArray itself becomes the result.
		if (stack.isEmpty()) {
			stack.push(jsonArray);
		}
		// Each element is processed with the array's own path, so every element resolves to the
		// same scanned class.
		for (int index = 0; index < jsonArray.length(); ++index) {
			try {
				Object value = jsonArray.get(index);
				process(value, path);
				// A plain element is pushed by process, so it is taken off again and added to the
				// target when that is a collection.
				if (!(value instanceof JSONElement)) {
					Object element = stack.pop();
					if (stack.peek() instanceof Collection) {
						((Collection<Object>) stack.peek()).add(element);
					}
				}
			} catch (JSONException e) {
				throw new JsonParseException(e.getMessage());
			}
		}
	}

	private void jsonToJavaMapper(JSONString jsonString, String path) {

	}

	@SuppressWarnings("unchecked")
	private void injectProperty(String property, Object value)
			throws UnderflowException, JsonParseException {
		// The target is only peeked, so it stays on the stack for the next properties.
		Object target = stack.peek();
		Method[] methods = target.getClass().getMethods();
		// The checks below are independent, so one method can be invoked more than once for the
		// same property.
		for (Method method : methods) {
			try {
				JsonElement annotation = method
						.getAnnotation(JsonElement.class);
				if (annotation != null) {
					if (annotation.name().equals(property)) {
						if (ClassHelper.isSetter(method)) {
							method.invoke(target, value);
						}
						Method setter = ClassHelper.getSetter(target,
								ClassHelper.getPropertyName(method.getName()));
						if (setter != null) {
							setter.invoke(target, value);
						}
					}
				}
				if (ClassHelper.isSetter(method)) {
					if (ClassHelper.getPropertyName(method.getName()).equals(
							property)) {
						method.invoke(target, value);
					}
				}
				JsonProperty jsonProperty = method
						.getAnnotation(JsonProperty.class);
				if (jsonProperty != null) {
					if (jsonProperty.name().equals(property)) {
						method.invoke(target, value);
					}
				}
			} catch (Exception ex) {
				// An invocation failure is logged per method and stops the scan only when
				// ERROR_STOP is set.
				log.error(ex);
				if (stopOnError) {
					throw new JsonParseException(ex);
				}
			}
		}
	}
}
