/*
 * Writes a java.sql.Time as decimal epoch milliseconds and rebuilds it from the trimmed text,
 * keeping any date part those milliseconds carry.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

import java.sql.Time;

/**
 * Converts Time values to and from milliseconds since 1970.
 */
public class TimeConverter implements ValueConverter {

	public TimeConverter() {
	}

	@Override
	public String getTypeName() {
		return Time.class.getName();
	}

	@Override
	public String toText(Object value) {
		return String.valueOf(((Time) value).getTime());
	}

	@Override
	public Object fromText(String text) {
		return new Time(Long.parseLong(text.trim()));
	}
}
