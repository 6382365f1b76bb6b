/*
 * Stores a LocaleId as its text form.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

import com.lf.commons.i18n.LocaleId;

/**
 * Converts LocaleId values to and from the form eng_US.
 */
public class LocaleIdConverter implements ValueConverter {

	public LocaleIdConverter() {
	}

	@Override
	public String getTypeName() {
		return LocaleId.class.getName();
	}

	@Override
	public String toText(Object value) {
		return value.toString();
	}

	@Override
	public Object fromText(String text) {
		// This relies on LocaleId.fromString reading back what LocaleId.toString writes in toText.
		return LocaleId.fromString(text.trim());
	}
}
