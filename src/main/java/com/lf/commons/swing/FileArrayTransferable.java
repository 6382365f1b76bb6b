/*
 * Wraps an array of files as a Transferable that offers only the Java file-list flavour. A reader
 * lists the flavours, checks one, then fetches the data as a List.
 */
package com.lf.commons.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.Arrays;

/**
 * Exposes a list of local files as clipboard contents (the Java file list flavour).
 */
final class FileArrayTransferable implements Transferable {
	/**
	 * Kept as passed in, so the list is built from the array's contents at fetch time, not at
	 * construction.
	 */
	final File[] files;

	FileArrayTransferable(File[] files) {
		this.files = files;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.javaFileListFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.javaFileListFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!DataFlavor.javaFileListFlavor.equals(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// The file-list flavour expects a java.util.List. The Vector copies the array, so the
		// returned list and the array are independent afterwards.
		return new java.util.Vector(Arrays.asList(files));
	}
}
