package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

/**
 * Converts Integer values to and from its plain text form.
 */
public class IntegerConverter implements ValueConverter {

	public IntegerConverter() {
	}

	@Override
	public String getTypeName() {
		return Integer.class.getName();
	}

	@Override
	public String toText(Object value) {
		return String.valueOf(value);
	}

	@Override
	public Object fromText(String text) {
		// Whitespace around the number is ignored. Text out of int range or not numeric throws
		// NumberFormatException.
		return Integer.valueOf(text.trim());
	}
}
