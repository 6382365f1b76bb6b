/*
 * Drag-and-drop payload for files dragged out of a session tab. It offers exactly one flavor,
 * GuiUtils.URL_LIST_FLAVOR, and yields the Vector of FileObjects that FileTransferHandler built.
 */
package com.lf.commons.vfs.session;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.swing.GuiUtils;

class FileListTransferable implements Transferable {

	FileListTransferable(FileTransferHandler handler, Vector<FileObject> files) {

		this.handler = handler;
		this.files = files;
	}

	public DataFlavor[] getTransferDataFlavors() {

		return new DataFlavor[] { GuiUtils.URL_LIST_FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {

		return flavor.equals(GuiUtils.URL_LIST_FLAVOR);
	}

	/**
	 * Any other flavor throws UnsupportedFlavorException, matching isDataFlavorSupported.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {

		if (!GuiUtils.URL_LIST_FLAVOR.equals(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// Returns the stored Vector itself, so every caller shares the same instance.
		return files;
	}

	final Vector<FileObject> files;

	final FileTransferHandler handler;
}
