package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

/**
 * Converts Short values to and from its plain text form.
 */
public class ShortConverter implements ValueConverter {

	public ShortConverter() {
	}

	@Override
	public String getTypeName() {
		return Short.class.getName();
	}

	@Override
	public String toText(Object value) {
		return String.valueOf(value);
	}

	@Override
	public Object fromText(String text) {
		// Values outside -32768..32767 throw NumberFormatException, and so does non-numeric text.
		return Short.valueOf(text.trim());
	}
}
