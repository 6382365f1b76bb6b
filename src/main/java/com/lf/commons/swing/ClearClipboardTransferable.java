/*
 * Supplies clipboard contents that offer no data flavour at all, so no reader can fetch anything
 * from it.
 */
package com.lf.commons.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Clipboard contents without any data, used to empty the clipboard.
 */
final class ClearClipboardTransferable implements Transferable {

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[0];
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Every flavour is refused, which matches the empty flavour list and the false answer
		// above.
		throw new UnsupportedFlavorException(flavor);
	}
}
