package com.lf.commons.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class displays a pop-up when a mouse button is pressed or released.
 * 
 * @see Component#addMouseListener(MouseListener)
 * @see MouseAdapter
 */
final class MenuPopupMouseAdapter extends MouseAdapter {
	final Vector boxes;
	final JMenuItem firstItem;
	final JMenuItem secondItem;
	final JMenuItem thirdItem;
	final JPopupMenu menu;

	MenuPopupMouseAdapter(Vector boxes, JMenuItem firstItem, JMenuItem secondItem,
			JMenuItem thirdItem, JPopupMenu menu) {
		this.boxes = boxes;
		this.firstItem = firstItem;
		this.secondItem = secondItem;
		this.thirdItem = thirdItem;
		this.menu = menu;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		// The menu items carry the index of the box the pop-up was opened on.
		int N = boxes.indexOf(e.getSource());
		firstItem.setActionCommand(String.valueOf(N));
		secondItem.setActionCommand(String.valueOf(N));
		thirdItem.setActionCommand(String.valueOf(N));

		if (e.isPopupTrigger()) {
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
