/*
 * Forwards a window-close request on the wizard dialog to that dialog's actionPerformed, as an
 * ActionEvent from its root pane with id 0.
 */
package com.lf.commons.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ActionDispatcher extends WindowAdapter {

	@Override
	public void windowClosing(WindowEvent windowevent) {
		dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0, "allowEscapeOnKeyStroke"));
	}

	final ButtonBar dialog;

	ActionDispatcher(ButtonBar buttonbar) {
		super();
		dialog = buttonbar;
	}
}
