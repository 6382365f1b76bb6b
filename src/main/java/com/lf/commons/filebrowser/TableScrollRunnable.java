/*
 * Finds the table row whose file matches a path, optionally selects it, and scrolls it into view.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.filesystem.node.FileNode;

import java.awt.Rectangle;
import java.io.File;

class TableScrollRunnable implements Runnable {
	
	final String filePath;
	final boolean select;
	
	final FileSystemWindow panel;

	TableScrollRunnable(FileSystemWindow panel, final String filePath, final boolean select) {
		this.panel = panel;
		this.filePath = filePath;
		this.select = select;
	}

	public void run() {
		File file;
		int index;
		Rectangle rect;
		for (int i = 0; i < panel.tableData.length; i++) {
			file = (File)((FileNode)panel.tableData[i][0]).userObject;
			// Rows are matched by comparing File.toString with the given string, so the path must
			// be in the same form the nodes hold; only the first match is used, and nothing
			// happens when none matches.
			if (file.toString().equals(filePath)) {
				index = i;
				if (select) panel.fileTable.getSelectionModel().setSelectionInterval(index, index);
				rect = panel.fileTable.getCellRect(index, 0, true);
				panel.fileTable.scrollRectToVisible(rect);
				break;
			}
		}
	}
	
}
