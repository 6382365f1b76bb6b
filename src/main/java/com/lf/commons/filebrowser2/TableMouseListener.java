package com.lf.commons.filebrowser2;

import com.lf.commons.filebrowser.FileSystemWindow;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

/**
 * Opens the folder of a double-clicked row of a FileSystemPanel's file table; the parent entry
 * goes one level up.
 */
class TableMouseListener extends MouseAdapter {

	final FileSystemPanel panel;

	TableMouseListener(FileSystemPanel panel) {
		this.panel = panel;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2 || panel.fileTable.getSelectedRowCount() != 1) {
			return;
		}
		File[] files = panel.getSelectedFiles2();
		// Acts only when the selection yields exactly one file.
		if (files.length != 1) {
			return;
		}
		File current = panel.directoryTree.getSelectedDirectory();
		if (files[0].equals(FileSystemWindow.PARENT_DIR_FILE)) {
			// At a root directory, or with no directory selected, the parent entry does nothing.
			if (current != null && current.getParentFile() != null) {
				panel.directoryTree.setSelectedDirectory(current.getParentFile());
			}
		} else if (files[0].isDirectory()) {
			// A plain file is ignored on double click; only directories are opened.
			panel.directoryTree.setSelectedDirectory(files[0]);
		}
	}
}
