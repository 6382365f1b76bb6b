package com.lf.commons.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Default texts of a class, put on its public no-argument constructor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.CONSTRUCTOR, ElementType.TYPE })
public @interface LocalizedEntries {
	// Retained at run time, so the texts can be read by reflection.
	LocalizedEntry[] entries();
}
