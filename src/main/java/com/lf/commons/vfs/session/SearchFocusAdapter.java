package com.lf.commons.vfs.session;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Updates the button states when the search field gains the focus; the selected folders of the
 * tree or table stay the ones searched (Enter in the field searches them).
 */
class SearchFocusAdapter extends FocusAdapter {

	SearchFocusAdapter(VFSSessionTab panel) {
		this.panel = panel;
	}

	public void focusGained(FocusEvent e) {
		// Only the buttons are updated. The tree or table selection they follow is not changed
		// here.
		panel.updateButtonStates();
	}

	final VFSSessionTab panel;
}
