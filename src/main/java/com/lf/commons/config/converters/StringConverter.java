package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

/**
 * Converts String values to and from its plain text form.
 */
public class StringConverter implements ValueConverter {

	public StringConverter() {
	}

	@Override
	public String getTypeName() {
		return String.class.getName();
	}

	@Override
	public String toText(Object value) {
		// Returned as is. Unlike the other converters nothing is trimmed, so whitespace belongs to
		// the value.
		return (String) value;
	}

	@Override
	public Object fromText(String text) {
		// Only null is rejected. An empty string is a valid value.
		if (text == null)
			throw new IllegalArgumentException("No text");
		return text;
	}
}
