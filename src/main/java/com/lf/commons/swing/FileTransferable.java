/*
 * Offers an array of file objects for data transfer under the single URL list flavor, handing them
 * out as a vector in array order.
 */
package com.lf.commons.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * A utility class that exposes a transferable list of {@link FileObject}s.
 * 
 * @see GuiUtils#URL_LIST_FLAVOR
 */
final class FileTransferable implements Transferable {
	final FileObject[] files;

	FileTransferable(FileObject[] files) {
		this.files = files;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { GuiUtils.URL_LIST_FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return GuiUtils.URL_LIST_FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor is rejected with UnsupportedFlavorException.
		if (!GuiUtils.URL_LIST_FLAVOR.equals(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// A fresh vector is built on each call, so a caller that changes it leaves the stored
		// array untouched.
		Vector<FileObject> v = new Vector<FileObject>(files.length);
		for (FileObject file : files) {
			v.addElement(file);
		}
		return v;
	}
}
