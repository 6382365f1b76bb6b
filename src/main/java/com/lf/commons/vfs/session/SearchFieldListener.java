package com.lf.commons.vfs.session;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Updates the button states (Search is enabled by a pattern) when the search text changes.
 */
class SearchFieldListener implements DocumentListener {

	SearchFieldListener(VFSSessionTab panel) {
		this.panel = panel;
	}

	public void changedUpdate(DocumentEvent e) {
	}

	public void insertUpdate(DocumentEvent e) {
		panel.updateButtonStates();
	}

	public void removeUpdate(DocumentEvent e) {
		panel.updateButtonStates();
	}

	final VFSSessionTab panel;
}
