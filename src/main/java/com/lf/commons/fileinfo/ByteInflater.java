package com.lf.commons.fileinfo;

/**
 * Inflater of the configuration embedded in {@link LoopMounter}. That configuration is a hidden
 * string: this stand-in does not unpack it and always refuses.
 */
public class ByteInflater {

	private ByteInflater() {
	}

	/**
	 * Refuses to unpack the embedded configuration.
	 * @param data the packed bytes
	 * @return never returns normally
	 * @throws UnsupportedOperationException always
	 */
	public static byte[] inflate(byte[] data) {
		// Throws before the data is looked at, for any input including null, so callers must catch
		// UnsupportedOperationException.
		throw new UnsupportedOperationException("The embedded configuration cannot be read");
	}
}
