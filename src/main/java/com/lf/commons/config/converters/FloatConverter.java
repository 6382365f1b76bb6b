package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

/**
 * Converts Float values to and from its plain text form.
 */
public class FloatConverter implements ValueConverter {

	public FloatConverter() {
	}

	@Override
	public String getTypeName() {
		return Float.class.getName();
	}

	@Override
	public String toText(Object value) {
		return String.valueOf(value);
	}

	@Override
	public Object fromText(String text) {
		// Surrounding whitespace is ignored. Non-numeric text throws NumberFormatException.
		return Float.valueOf(text.trim());
	}
}
