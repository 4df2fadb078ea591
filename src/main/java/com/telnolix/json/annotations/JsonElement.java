package com.telnolix.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface JsonElement {

	// An empty name falls back to the field or property name.
	String name() default "";

	// True keeps a null value or an empty list in the output as "" or [] instead of dropping it.
	boolean showEmpty() default false;
}
