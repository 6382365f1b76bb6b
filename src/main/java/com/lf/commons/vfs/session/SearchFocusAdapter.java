package com.lf.commons.vfs.session;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Remembers the search field as the focused component, so the button states follow it.
 */
class SearchFocusAdapter extends FocusAdapter {

	SearchFocusAdapter(VFSSessionTab panel) {
		this.panel = panel;
	}

	public void focusGained(FocusEvent e) {
		panel.focusedComponent = panel.searchField;
		panel.updateButtonStates();
	}

	final VFSSessionTab panel;
}
