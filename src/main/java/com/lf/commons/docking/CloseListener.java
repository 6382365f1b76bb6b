/*
 * When its window is closing, this asks the owning handler's WindowBar to close the dock unit. It
 * passes true only when the bar's closeAction equals DockingPrefsPanel.CLOSE_WINDOW.
 */
package com.lf.commons.docking;

import com.lf.commons.download.ui.DockingPrefsPanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Closes the dock unit when its window is closed
class CloseListener extends WindowAdapter {

	public void windowClosing(WindowEvent windowevent) {
		
		// The flag starts as false, and any closeAction other than CLOSE_WINDOW leaves it false.
		boolean closeWindow = false;
		if(owner.windowBar.closeAction == DockingPrefsPanel.CLOSE_WINDOW)
			closeWindow = true;
		owner.windowBar.closeWindow(task, closeWindow);
	}

	CloseListener(DockMenuHandler dockmenuhandler, DockUnit docktask) {
		owner = dockmenuhandler;
		task = docktask;
	}

	final DockUnit task;
	final DockMenuHandler owner;
}
