/*
 * Mouse listener on the VFS file dialog's file table. A double click with exactly one row selected
 * approves the dialog, setting result to 1 and hiding it. This happens only when the row's node
 * holds a FileObject that VFSUtils reports as a file and the selection mode is 0 or 2.
 */
package com.lf.commons.dialogs;

import com.lf.commons.filesystem.node.FileNode;
import com.lf.vfslib.net.VFSUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.apache.commons.vfs2.FileObject;

class TableDoubleClickListener extends MouseAdapter {

	final VfsFileDialog dialog;

	TableDoubleClickListener(VfsFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// Invoke the default command for the selected object...
			if (this.dialog.fileChooserPanel.getFileTable()
					.getSelectedRowCount() == 1) {
				int row = this.dialog.fileChooserPanel.getFileTable()
						.getSelectedRow();
				Object obj = ((FileNode) this.dialog.fileChooserPanel
						.getFileTable().getValueAt(row, 0)).userObject;
				FileObject chosenFile;
				// A node whose userObject is not a FileObject leaves chosenFile null, so the
				// double click does nothing.
				if (obj instanceof FileObject) {
					chosenFile = (FileObject) obj;
				} else {
					chosenFile = null;
				}
				int selMode = this.dialog.fileChooserPanel.getSelectionMode2();
				if (chosenFile != null && VFSUtils.isFile(chosenFile, false)) {
					// Only for modes 0 and 2
					if (selMode == 0 || selMode == 2) {
						this.dialog.result = 1;
						this.dialog.setVisible(false);
					}
				}
			}
		}
	}
}
