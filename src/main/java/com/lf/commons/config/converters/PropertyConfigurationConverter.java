/*
 * Saves a nested PropertyConfiguration through its store method into an in-memory byte stream and
 * Base64-encodes the bytes. It rebuilds a configuration by decoding the trimmed text and loading
 * it into a fresh instance.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.config.ValueConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * Converts nested configurations to and from the Base64 text of their stored form.
 */
public class PropertyConfigurationConverter implements ValueConverter {

	public PropertyConfigurationConverter() {
	}

	@Override
	public String getTypeName() {
		return PropertyConfiguration.class.getName();
	}

	@Override
	public String toText(Object value) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			((PropertyConfiguration) value).store(out);
			// Decoding uses the MIME decoder, which skips line breaks, so text whose Base64 was
			// wrapped over several lines still loads. The basic encoder used here writes one
			// unbroken line.
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (IOException e) {
			// Any IOException is rethrown as the unchecked IllegalArgumentException that the
			// converter methods use.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public Object fromText(String text) {
		try {
			PropertyConfiguration config = new PropertyConfiguration();
			config.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text.trim())));
			return config;
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
