/*
 * Joins a String array into counted, comma-separated text and splits it back, checking the stated
 * count.
 */
package com.lf.commons.config.converters;

import com.lf.commons.config.ValueConverter;

import java.util.Vector;

/**
 * Converts String arrays to and from a text: the element count, a colon, then the elements
 * separated by commas, with backslash and comma escaped by a backslash.
 */
public class StringArrayConverter implements ValueConverter {

	public StringArrayConverter() {
	}

	@Override
	public String getTypeName() {
		return String[].class.getName();
	}

	@Override
	public String toText(Object value) {
		String[] array = (String[]) value;
		StringBuilder sb = new StringBuilder();
		sb.append(array.length).append(':');
		for (int i = 0; i < array.length; i++) {
			if (i > 0)
				sb.append(',');
			// A null element is written as an empty string, so it reads back as "" and not as
			// null.
			String s = array[i] == null ? "" : array[i];
			// Backslashes are doubled before commas are escaped. Otherwise the backslash added for
			// a comma would be doubled as well. For example, {"a,b", "c"} becomes 2:a\,b,c.
			sb.append(s.replace("\\", "\\\\").replace(",", "\\,"));
		}
		return sb.toString();
	}

	@Override
	public Object fromText(String text) {
		int colon = text.indexOf(':');
		int count = Integer.parseInt(text.substring(0, colon).trim());
		Vector<String> parts = new Vector<String>(count);
		StringBuilder cur = new StringBuilder();
		for (int i = colon + 1; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash makes the next character literal. A lone backslash at the very end is
			// kept as an ordinary character.
			if (c == '\\' && i + 1 < text.length()) {
				cur.append(text.charAt(++i));
			} else if (c == ',') {
				parts.addElement(cur.toString());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		// The last element has no trailing comma, so it is added here. With a count of 0 the empty
		// remainder is skipped and the result is an empty array.
		if (count > 0)
			parts.addElement(cur.toString());
		// For example, 3:a,b yields two elements and is rejected.
		if (parts.size() != count)
			throw new IllegalArgumentException("Expected " + count + " elements: " + text);
		return parts.toArray(new String[count]);
	}
}
