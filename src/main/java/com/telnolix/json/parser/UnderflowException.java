package com.telnolix.json.parser;

/**
 * Thrown by Stack when it is empty.
 */
public class UnderflowException extends Exception {

	/**
	 * Checked, so callers of pop() and peek() must handle an empty stack.
	 */
	private static final long serialVersionUID = 1L;
}
