/*
 * Shows the WindowBar's popup menu at the mouse position when a press or release is the platform's
 * popup trigger.
 */
package com.lf.commons.docking;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupTriggerListener extends MouseAdapter {

	PopupTriggerListener(WindowBar manager) {
		this.manager = manager;
	}

	/**
	 * Both press and release are checked because platforms differ on which of them isPopupTrigger
	 * reports.
	 */
	public void mousePressed(MouseEvent mouseevent) {
		showPopup(mouseevent);
	}

	public void mouseReleased(MouseEvent mouseevent) {
		showPopup(mouseevent);
	}

	private void showPopup(MouseEvent mouseevent) {
		if(mouseevent.isPopupTrigger()) 
			manager.popupMenu.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
	}

	final WindowBar manager;
}
