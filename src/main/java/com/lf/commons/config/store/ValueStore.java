package com.lf.commons.config.store;

import java.util.Base64;

/**
 * Turns binary values (e.g. encrypted ones) into the text form kept in string tables and
 * configurations, and back: Base64.
 */
public class ValueStore
{
	public ValueStore()
	{
	}

	/**
	 * @return the Base64 text of the bytes.
	 */
	public String encode(byte[] value)
	{
		// Writes plain Base64 without line breaks.
		return Base64.getEncoder().encodeToString(value);
	}

	/**
	 * @return the bytes (a <code>byte[]</code>) of the Base64 text.
	 */
	public Object decode(String value)
	{
		// The MIME decoder skips line breaks and characters outside the Base64 alphabet. The
		// result is a byte[].
		return Base64.getMimeDecoder().decode(value);
	}
}
