package com.lf.commons.config;

/**
 * Converts values of one type to and from the text stored in a {@link PropertyConfiguration}.
 */
public interface ValueConverter
{

	/** The name of the converted type (its class name); converters are registered under it. */
	String getTypeName();

	/**
	 * toText and fromText are meant as inverses, so that a stored value reads back equal.
	 */
	String toText(Object value);

	Object fromText(String text);

	/** The same as {@link #fromText(String)}. */
	default Object convert(String text)
	{
		return fromText(text);
	}
}
