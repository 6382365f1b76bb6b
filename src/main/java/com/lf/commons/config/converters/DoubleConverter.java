package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

/**
 * Converts Double values to and from its plain text form.
 */
public class DoubleConverter implements ValueConverter {

	public DoubleConverter() {
	}

	@Override
	public String getTypeName() {
		return Double.class.getName();
	}

	@Override
	public String toText(Object value) {
		return String.valueOf(value);
	}

	@Override
	public Object fromText(String text) {
		// Double.valueOf reads NaN and Infinity, as String.valueOf writes them, so those values
		// round-trip.
		return Double.valueOf(text.trim());
	}
}
