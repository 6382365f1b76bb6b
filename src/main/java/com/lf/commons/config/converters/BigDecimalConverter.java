/*
 * Stores BigDecimal values as text and reads them back.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

import java.math.BigDecimal;

/**
 * Converts BigDecimal values to and from its plain text form.
 */
public class BigDecimalConverter implements ValueConverter {

	public BigDecimalConverter() {
	}

	@Override
	public String getTypeName() {
		return BigDecimal.class.getName();
	}

	@Override
	public String toText(Object value) {
		return ((BigDecimal) value).toString();
	}

	@Override
	public Object fromText(String text) {
		// The text is trimmed first because the BigDecimal string constructor rejects whitespace;
		// for example " 1.50 " gives 1.50 with scale 2.
		return new BigDecimal(text.trim());
	}
}
