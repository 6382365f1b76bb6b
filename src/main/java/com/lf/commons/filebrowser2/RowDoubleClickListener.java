package com.lf.commons.filebrowser2;

import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.vfs.session.VFSSessionTab;
import com.lf.vfslib.net.VFSUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.apache.commons.vfs2.FileObject;

/**
 * Opens the folder of a double-clicked row of a VfsBrowserPanel's file table; the parent entry
 * goes one level up.
 */
class RowDoubleClickListener extends MouseAdapter {

	final VfsBrowserPanel panel;

	RowDoubleClickListener(VfsBrowserPanel panel) {
		this.panel = panel;
	}

	public void mouseClicked(MouseEvent e) {
		// Only a double click with exactly one selected row does anything; single clicks and
		// multi-row selections are ignored.
		if (e.getClickCount() != 2 || panel.fileTable.getSelectedRowCount() != 1) {
			return;
		}
		int row = panel.fileTable.getSelectedRow();
		// Column 0 must hold a FileNode wrapping a FileObject, otherwise one of the casts throws
		// ClassCastException.
		FileObject file = (FileObject) ((FileNode) panel.fileTable.getValueAt(row, 0)).userObject;
		if (file.equals(VFSSessionTab.dummyRoot)) {
			panel.eventListener.goUp();
		} else if (VFSUtils.isDirectory(file, false)) {
			panel.navigateTo(file);
		}
	}
}
