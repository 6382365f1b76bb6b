/*
 * Turns the window's close button into an action event from the dialog's root pane. The action
 * handler answers that source by hiding the dialog, with no settings applied and no result set.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter3 extends WindowAdapter {

	final VfsConnectionDialog dialog;
	
	WindowCloseAdapter3(VfsConnectionDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}


		
}
