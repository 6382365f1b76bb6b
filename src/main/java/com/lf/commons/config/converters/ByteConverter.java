package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

/**
 * Converts Byte values to and from its plain text form.
 */
public class ByteConverter implements ValueConverter {

	public ByteConverter() {
	}

	@Override
	public String getTypeName() {
		return Byte.class.getName();
	}

	@Override
	public String toText(Object value) {
		return String.valueOf(value);
	}

	@Override
	public Object fromText(String text) {
		// Only -128 to 127 are accepted; anything larger throws NumberFormatException.
		return Byte.valueOf(text.trim());
	}
}
