package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

/**
 * Converts char[] values to and from its plain text form.
 */
public class CharArrayConverter implements ValueConverter {

	public CharArrayConverter() {
	}

	@Override
	public String getTypeName() {
		return char[].class.getName();
	}

	@Override
	public String toText(Object value) {
		return new String((char[]) value);
	}

	@Override
	public Object fromText(String text) {
		// Not trimmed, so leading and trailing spaces survive the round trip.
		return text.toCharArray();
	}
}
