package com.lf.commons.vfs.session;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Checks the search pattern and updates the button states when the search text changes.
 */
class SearchFieldListener implements DocumentListener {

	SearchFieldListener(VFSSessionTab panel) {
		this.panel = panel;
	}

	/**
	 * Attribute changes leave the pattern as it is.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	public void insertUpdate(DocumentEvent e) {
		// The pattern is checked first, then the buttons are updated. updateButtonStates repeats
		// the check with true while the search panel shows.
		panel.eventHandler.validateFilterField(false);
		panel.updateButtonStates();
	}

	public void removeUpdate(DocumentEvent e) {
		panel.eventHandler.validateFilterField(false);
		panel.updateButtonStates();
	}

	final VFSSessionTab panel;
}
