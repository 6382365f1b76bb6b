package com.lf.commons.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * This class displays a pop-up when a mouse button is released.
 * 
 * @see Component#addMouseListener(MouseListener)
 * @see MouseAdapter
 */
final class PopupMouseAdapter extends MouseAdapter {
	final JPopupMenu menu;

	PopupMouseAdapter(JPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		// Only the release event is checked, so platforms that raise the trigger on press never
		// show this menu.
		if (e.isPopupTrigger()) {
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
