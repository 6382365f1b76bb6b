/*
 * Runnable that clears the file table's selection; FileListMouseAdapter posts it with invokeLater
 * once a double-click has been handled.
 */
package com.lf.commons.vfs.session;

class ClearSelectionTask implements Runnable {

	ClearSelectionTask(FileListMouseAdapter listener) {
		this.listener = listener;
	}

	public void run() {

		listener.panel.table.clearSelection();
	}

	final FileListMouseAdapter listener;
}
