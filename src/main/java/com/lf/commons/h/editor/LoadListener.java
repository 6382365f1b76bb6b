package com.lf.commons.h.editor;

/**
 * Told when a resource editor has loaded or saved its resource (code 1).
 */
public interface LoadListener {

	/**
	 * Called with the editor that finished; code tells the event apart, 1 as described above.
	 */
	void onLoaded(ResourceEditor source, int code);
}
