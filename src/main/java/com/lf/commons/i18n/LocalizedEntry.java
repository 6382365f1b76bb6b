package com.lf.commons.i18n;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One default text: its key and value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface LocalizedEntry {
	// The empty target allows this annotation only as a member of another, such as
	// LocalizedEntries.
	String key();

	String value();
}
