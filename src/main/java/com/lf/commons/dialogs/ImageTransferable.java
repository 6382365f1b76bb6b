/*
 * Wraps one image as clipboard content in the single image flavor; getTransferData hands back the
 * held image and throws UnsupportedFlavorException for any other flavor.
 */
package com.lf.commons.dialogs;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Clipboard content holding one image.
 */
class ImageTransferable implements Transferable {

	final Image image;

	ImageTransferable(Image image) {
		this.image = image;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.imageFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Comparing from the constant's side means a null flavor yields false rather than an
		// exception.
		return DataFlavor.imageFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return image;
	}
}
