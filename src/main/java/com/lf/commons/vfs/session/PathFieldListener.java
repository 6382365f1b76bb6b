/*
 * Keeps the tab's path validation and button states current while the path field's text is edited.
 */
package com.lf.commons.vfs.session;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PathFieldListener implements DocumentListener {

	PathFieldListener(VFSSessionTab panel) {

		this.panel = panel;
	}

	/**
	 * Attribute-only changes leave the text as it was, so nothing is revalidated here.
	 */
	public void changedUpdate(DocumentEvent e) {

	}

	/**
	 * Every text insertion or removal revalidates the path and refreshes button states.
	 */
	public void insertUpdate(DocumentEvent e) {

		panel.eventHandler.validatePathField(false);
		panel.updateButtonStates();
	}

	/**
	 * Same work as insertUpdate: the path is validated first, then the buttons are refreshed.
	 */
	public void removeUpdate(DocumentEvent e) {

		panel.eventHandler.validatePathField(false);
		panel.updateButtonStates();
	}

	final VFSSessionTab panel;

}
