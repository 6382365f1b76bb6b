package com.lf.commons.swing;

/**
 * Listener for close requests of a CloseableTab.
 *
 */
public interface TabCloseListener {
	/**
	 * Close button has been pressed.
	 *
	 * @param tabInstance The source of the close request.
	 */
	public void onClose(CloseableTab tabInstance);
}
