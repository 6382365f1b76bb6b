package com.lf.commons.fileinfo;

/**
 * Supplies raw content as a byte array; callers get the whole contents at once.
 */
public interface ByteSource {
/**
 * Returns the contents of this <code>ByteSource</code> as bytes.
 */	
	public byte[] getBytes();
}
