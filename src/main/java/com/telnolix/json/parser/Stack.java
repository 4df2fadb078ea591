/*
 * A last-in, first-out list of objects. Push adds at the end of the list, and peek and pop read
 * that end, throwing UnderflowException when it is empty.
 */
package com.telnolix.json.parser;

import java.util.ArrayList;

public class Stack {

	private ArrayList<Object> items = new ArrayList<Object>();

	public void reset() {
		items.clear();
	}

	public void push(Object object) {
		items.add(object);
	}

	public Object pop() throws UnderflowException {
		// Calling peek first makes an empty stack throw before anything is removed.
		Object top = peek();
		items.remove(items.size() - 1);
		return top;
	}

	public Object peek() throws UnderflowException {
		if (items.isEmpty()) {
			throw new UnderflowException();
		}
		return items.get(items.size() - 1);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public int size() {
		return items.size();
	}
}
