package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

/**
 * Converts Long values to and from its plain text form.
 */
public class LongConverter implements ValueConverter {

	public LongConverter() {
	}

	@Override
	public String getTypeName() {
		return Long.class.getName();
	}

	@Override
	public String toText(Object value) {
		return String.valueOf(value);
	}

	@Override
	public Object fromText(String text) {
		// Whitespace is ignored. Text out of long range or not numeric throws
		// NumberFormatException.
		return Long.valueOf(text.trim());
	}
}
