/*
 * Re-declares the org.json JSONString contract under this package's name.
 */
package com.telnolix.json.org;

public interface JSONString extends org.json.JSONString {
}
