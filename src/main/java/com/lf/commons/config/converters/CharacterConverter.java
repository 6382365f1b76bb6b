/*
 * Stores a Character as a one-character text.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

/**
 * Converts Character values to and from a text of one character.
 */
public class CharacterConverter implements ValueConverter {

	public CharacterConverter() {
	}

	@Override
	public String getTypeName() {
		return Character.class.getName();
	}

	@Override
	public String toText(Object value) {
		return String.valueOf(value);
	}

	@Override
	public Object fromText(String text) {
		// Unlike the other converters, this text is not trimmed, so " " is a valid space, while an
		// empty or two-character text throws.
		if (text.length() != 1)
			throw new IllegalArgumentException("Not a single character: " + text);
		return Character.valueOf(text.charAt(0));
	}
}
