/*
 * Writes a java.sql.Date as its epoch milliseconds in decimal and parses them back from the
 * trimmed text.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

/**
 * Converts java.sql.Date values to and from milliseconds since 1970.
 */
public class SqlDateConverter implements ValueConverter {

	public SqlDateConverter() {
	}

	@Override
	public String getTypeName() {
		return java.sql.Date.class.getName();
	}

	@Override
	public String toText(Object value) {
		return String.valueOf(((java.sql.Date) value).getTime());
	}

	@Override
	public Object fromText(String text) {
		// For example, the text 86400000 gives the instant one day after the epoch. A non-numeric
		// text throws NumberFormatException.
		return new java.sql.Date(Long.parseLong(text.trim()));
	}
}
