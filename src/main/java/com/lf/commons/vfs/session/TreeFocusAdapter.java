/*
 * When the tab's tree gains focus, the event handler's updateActiveView is called.
 */
package com.lf.commons.vfs.session;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TreeFocusAdapter extends FocusAdapter {

	TreeFocusAdapter(VFSSessionTab panel) {

		this.panel = panel;
	}

	public void focusGained(FocusEvent evt) {

		panel.eventHandler.updateActiveView();
	}

	final VFSSessionTab panel;

}
