/*
 * Stores a Color as eight hex digits with alpha first.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

import java.awt.Color;

/**
 * Converts Color values to and from the hexadecimal form #AARRGGBB.
 */
public class ColorConverter implements ValueConverter {

	public ColorConverter() {
	}

	@Override
	public String getTypeName() {
		return Color.class.getName();
	}

	@Override
	public String toText(Object value) {
		// getRGB packs alpha into the top byte, so opaque red gives #FFFF0000.
		return String.format("#%08X", ((Color) value).getRGB());
	}

	@Override
	public Object fromText(String text) {
		String s = text.trim();
		if (s.startsWith("#"))
			s = s.substring(1);
		// The text is parsed as a long because FFFF0000 exceeds the int range; the cast keeps the
		// low 32 bits. Alpha counts only when more than six digits are given, so #FF0000 is opaque
		// red.
		long v = Long.parseLong(s, 16);
		return new Color((int) v, s.length() > 6);
	}
}
