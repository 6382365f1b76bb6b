package com.lf.commons.fileinfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Unpacks packed file data: data that is already a zip archive is returned as it is, a
 * Base64 text (as in text-armored files) is decoded.
 */
public class PackUtils {

	private PackUtils() {
	}

	public static byte[] unpack(byte[] data) throws IOException {
		// Zip data starts with 'P' 'K'. It is returned as the same array, not a copy.
		if (data.length >= 2 && data[0] == 'P' && data[1] == 'K')
			return data;
		try {
			// ISO-8859-1 maps each byte to one char. The MIME decoder skips line breaks and any
			// other characters outside the Base64 alphabet.
			return Base64.getMimeDecoder().decode(new String(data, StandardCharsets.ISO_8859_1).trim());
		} catch (IllegalArgumentException e) {
			throw new IOException("Data is neither a zip archive nor Base64 text", e);
		}
	}
}
