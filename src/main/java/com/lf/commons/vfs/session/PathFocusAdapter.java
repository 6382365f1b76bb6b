/*
 * When the path field gains focus, a PathFocusTask is posted with invokeLater. It therefore runs
 * after the current focus event has been fully dispatched.
 */
package com.lf.commons.vfs.session;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class PathFocusAdapter extends FocusAdapter {

	PathFocusAdapter(VFSSessionTab panel) {

		this.panel = panel;
	}

	public void focusGained(FocusEvent evt) {

		SwingUtilities.invokeLater(new PathFocusTask(this));
	}

	final VFSSessionTab panel;
    
}
