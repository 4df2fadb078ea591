package com.telnolix.json.org;

/**
 * A nested JSON object or array.
 */
public interface JSONElement {
}
