package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

/**
 * Converts Boolean values to and from its plain text form.
 */
public class BooleanConverter implements ValueConverter {

	public BooleanConverter() {
	}

	@Override
	public String getTypeName() {
		return Boolean.class.getName();
	}

	@Override
	public String toText(Object value) {
		return String.valueOf(value);
	}

	@Override
	public Object fromText(String text) {
		// Any text other than true, in any case, reads as false, and empty text does too.
		return Boolean.valueOf(text.trim());
	}
}
