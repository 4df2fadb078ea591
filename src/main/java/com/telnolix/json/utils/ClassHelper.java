/*
 * Reflection helpers that spot bean-style getters and setters by name prefix, parameter count and
 * return type. They turn method names into property names and find a property's setter among a
 * class's public methods.
 */
package com.telnolix.json.utils;

import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;

public class ClassHelper {

	public static boolean isSetter(Method method) {
		return method.getName().startsWith("set") && method.getName().length() > 3
				&& method.getParameterTypes().length == 1;
	}

	public static boolean isGetter(Method method) {
		String name = method.getName();
		// A bare "get" or "is" is not a getter, and "is" counts with any non-void return type, not
		// only boolean.
		boolean prefixed = (name.startsWith("get") && name.length() > 3)
				|| (name.startsWith("is") && name.length() > 2);
		return prefixed && method.getParameterTypes().length == 0
				&& method.getReturnType() != void.class;
	}

	/**
	 * False for the methods of java.lang.Object, such as getClass().
	 */
	public static boolean isBaseClassGetter(Method method) {
		return method.getDeclaringClass() != Object.class;
	}

	/**
	 * "getFirstName" gives "firstName".
	 */
	public static String getPropertyName(String methodName) {
		String name = methodName;
		if (name.startsWith("get") || name.startsWith("set")) {
			// Only a leading prefix is cut, so "setName" gives "name", while a name with no prefix
			// is just uncapitalized.
			name = name.substring(3);
		} else if (name.startsWith("is")) {
			name = name.substring(2);
		}
		return StringUtils.uncapitalize(name);
	}

	/**
	 * The public one-parameter setter of the property, or null.
	 */
	public static Method getSetter(Object target, String property) {
		String name = "set" + StringUtils.capitalize(property);
		// getMethods includes inherited public methods, and the first one-parameter match is
		// returned, so overloaded setters leave the choice to that array's order.
		for (Method method : target.getClass().getMethods()) {
			if (isSetter(method) && method.getName().equals(name)) {
				return method;
			}
		}
		return null;
	}
}
