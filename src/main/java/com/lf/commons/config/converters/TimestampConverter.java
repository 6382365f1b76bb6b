/*
 * Round-trips a Timestamp through toString's yyyy-mm-dd hh:mm:ss.fffffffff form, which valueOf
 * parses back with its nanoseconds.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

import java.sql.Timestamp;

/**
 * Converts Timestamp values to and from JDBC timestamp escape format.
 */
public class TimestampConverter implements ValueConverter {

	public TimestampConverter() {
	}

	@Override
	public String getTypeName() {
		return Timestamp.class.getName();
	}

	@Override
	public String toText(Object value) {
		return ((Timestamp) value).toString();
	}

	@Override
	public Object fromText(String text) {
		// Text in any other layout makes valueOf throw IllegalArgumentException.
		return Timestamp.valueOf(text.trim());
	}
}
