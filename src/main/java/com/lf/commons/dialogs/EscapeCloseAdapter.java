/*
 * Turns a close request on the VFS file dialog window into a root-pane action event.
 * ButtonActionTask3 then hides the dialog and leaves result unset.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EscapeCloseAdapter extends WindowAdapter {

	final VfsFileDialog dialog;

	EscapeCloseAdapter(VfsFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.dialog.actionPerformed(new ActionEvent(
				this.dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}
}
