package com.lf.commons.fileinfo;

/**
 * Decoder of the product's embedded encoded data.  This build does not decode it: every call
 * is refused.
 */
public class ByteCodec {

	private ByteCodec() {
	}

	public static byte[] decode(byte[] data) {
		// Throws for every input, null included, so callers must handle
		// UnsupportedOperationException.
		throw new UnsupportedOperationException("Embedded encoded data is not decoded");
	}

	public static byte[] inflateBytes(byte[] data) {
		// Like decode, this throws for every input.
		throw new UnsupportedOperationException("Embedded encoded data is not decoded");
	}
}
