/*
 * Turns a close request on the screenshot window into a root-pane action event.
 * ScreenshotButtonTask then simply hides the dialog.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseScreenshotAdapter extends WindowAdapter {

	final ResizableWindow dialog;

	CloseScreenshotAdapter(ResizableWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.dialog.actionPerformed(new ActionEvent(this.dialog
				.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}
}
