/*
 * Drag source support for a session tab's tree and table. Dragging is allowed only while the tab's
 * dragEnabled flag is set, and only as a copy. The selected files are packed into a
 * FileListTransferable.
 */
package com.lf.commons.vfs.session;

import java.awt.datatransfer.Transferable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.apache.commons.vfs2.FileObject;

class FileTransferHandler extends TransferHandler {

	public FileTransferHandler(VFSSessionTab panel) {

		this.panel = panel;
	}

	public int getSourceActions(JComponent c) {

		return (panel.dragEnabled) ? COPY : NONE;
	}

	public Transferable createTransferable(JComponent c) {

		// Checked again here as well as in getSourceActions, so a drag that starts while the flag
		// is off yields no payload.
		if (!panel.dragEnabled) {
			return null;
		}

		FileObject[] files = null;

		// The source is identified by identity; any component other than the tab's tree or table
		// leaves files null.
		if (c == panel.tree) {

			files = panel.getSelectedTreeFiles();
		} else if (c == panel.table) {

			files = panel.getSelectedTableFiles();
		}
		// A null or empty selection returns null, which means no drag takes place.
		if ((files == null) || (files.length < 1)) {
			return null;
		}

		Vector<FileObject> vector = new Vector<FileObject>(files.length);

		for (FileObject file : files) {

			vector.addElement(file);
		}

		return new FileListTransferable(this, vector);
	}

	final VFSSessionTab panel;
}
