package com.lf.commons.ui.chooser;

import com.lf.commons.filesystem.node.FileNode;
import com.lf.vfslib.net.VFSUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import org.apache.commons.vfs2.FileObject;

class FileRowClickListener extends MouseAdapter {
	final JTable ft;
	final FileChoicePanel fp;

	FileRowClickListener(FileChoicePanel fp, JTable ft) {
		this.fp = fp;
		this.ft = ft;
	}

	/**
	 * Finishes or advances the wizard when a single file row is double-clicked.
	 *
	 * @param e the mouse event
	 */
	public void mousePressed(MouseEvent e) {
		// Only a double click on exactly one selected row counts.
		if (e.getClickCount() != 2 || ft.getSelectedRowCount() != 1)
			return;

		// double clicking
		int row = ft.getSelectedRow();
		// Column 0 is expected to hold a FileNode whose user object is the FileObject.
		FileNode node = (FileNode) ft.getValueAt(row, 0);
		FileObject file = (FileObject) node.userObject;
		int mode = fp.fileBrowser.getMode();

		// a file is accepted in modes 0 and 2
		if (VFSUtils.isFile(file, false) && (mode == 0 || mode == 2)) {
			// Action 4 is tried before action 1, so when both are enabled action 4 is fired.
			if (fp.listener.isActionEnabled(4))
				fp.listener.fireAction(4);
			else if (fp.listener.isActionEnabled(1))
				fp.listener.fireAction(1);
		}
	}
}
