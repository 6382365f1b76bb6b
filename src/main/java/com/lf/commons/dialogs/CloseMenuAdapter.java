/*
 * Turns a close request on the ChoiceDialog window into a root-pane action event.
 * ComponentSelectTask then hides the dialog without setting result.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseMenuAdapter extends WindowAdapter {

	final ChoiceDialog menu;

	CloseMenuAdapter(ChoiceDialog menu) {
		this.menu = menu;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.menu.actionPerformed(new ActionEvent(this.menu.getRootPane(),
				0, "allowEscapeOnKeyStroke"));
	}
}
