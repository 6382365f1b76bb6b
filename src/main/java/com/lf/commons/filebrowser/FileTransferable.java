/*
 * Offers the dragged files in the single Java file list flavor, handing out the stored vector
 * itself and refusing every other flavor.
 */
package com.lf.commons.filebrowser;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * Carries the dragged local files as a Java file list.
 */
class FileTransferable implements Transferable {

	FileTransferable(FileTransferHandler handler, Vector files) {
		this.handler = handler;
		this.files = files;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.javaFileListFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.javaFileListFlavor.equals(flavor);
	}

	/**
	 * Any flavor but the file list throws instead of returning null.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!DataFlavor.javaFileListFlavor.equals(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return files;
	}

	/**
	 * A Vector is a java.util.List, the type the file list flavor expects, so it is returned as
	 * is.
	 */
	final Vector files;

	final FileTransferHandler handler;
}
