/*
 * Shows the window's popup menu at the pointer on both press and release, because which of the two
 * is the popup trigger depends on the platform.
 */
package com.lf.commons.filebrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter {
	
	final FileSystemWindow panel;
	
	PopupMouseListener(FileSystemWindow panel) {
		this.panel = panel;
	}
	
	public void mousePressed(MouseEvent event) {
		this.maybeShowPopup(event);
	}
	
	public void mouseReleased(MouseEvent event) {
		this.maybeShowPopup(event);
	}
	
	private void maybeShowPopup(MouseEvent event) {
		if (event.isPopupTrigger()) {
			panel.popupMenu.show(event.getComponent(), event.getX(), event.getY());
		}
	}
	
}
