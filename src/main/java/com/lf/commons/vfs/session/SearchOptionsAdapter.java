package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the button states when the search mode or the on-the-fly option changes.
 */
class SearchOptionsAdapter implements ActionListener {

	SearchOptionsAdapter(VFSSessionTab panel) {
		this.panel = panel;
	}

	/**
	 * Search enabling depends on these options, so any option action re-evaluates all buttons.
	 */
	public void actionPerformed(ActionEvent e) {
		panel.updateButtonStates();
	}

	final VFSSessionTab panel;
}
