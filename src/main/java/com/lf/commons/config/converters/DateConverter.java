/*
 * Stores a Date as its millisecond count.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

import java.util.Date;

/**
 * Converts Date values to and from milliseconds since 1970.
 */
public class DateConverter implements ValueConverter {

	public DateConverter() {
	}

	@Override
	public String getTypeName() {
		return Date.class.getName();
	}

	@Override
	public String toText(Object value) {
		// The plain number from getTime involves no time zone or date format, and negative values
		// before the epoch also round-trip.
		return String.valueOf(((Date) value).getTime());
	}

	@Override
	public Object fromText(String text) {
		return new Date(Long.parseLong(text.trim()));
	}
}
