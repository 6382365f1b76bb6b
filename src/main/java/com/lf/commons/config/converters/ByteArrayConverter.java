/*
 * Stores byte arrays as Base64 text and reads them back.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

import java.util.Base64;

/**
 * Converts byte[] values to and from Base64 text.
 */
public class ByteArrayConverter implements ValueConverter {

	public ByteArrayConverter() {
	}

	@Override
	public String getTypeName() {
		return byte[].class.getName();
	}

	@Override
	public String toText(Object value) {
		return Base64.getEncoder().encodeToString((byte[]) value);
	}

	@Override
	public Object fromText(String text) {
		// The MIME decoder skips line separators and other characters outside the Base64 alphabet,
		// so wrapped text also decodes; the basic encoder above writes a single line.
		return Base64.getMimeDecoder().decode(text.trim());
	}
}
