package com.lf.commons.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Groups the {@link DbQuery} definitions of a class.
 */
@Retention(RetentionPolicy.RUNTIME) 
public @interface DbQueries {
	/**
	 * The DbQuery entries are loaded by AnnotationLocalizer in the order they are declared.
	 */
	DbQuery[] queries();
}
