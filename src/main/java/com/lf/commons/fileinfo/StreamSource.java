/*
 * Supplies content as an InputStream for callers to read from.
 */
package com.lf.commons.fileinfo;

import java.io.InputStream;

public interface StreamSource {
	public InputStream getStream();
}// end StreamSource
