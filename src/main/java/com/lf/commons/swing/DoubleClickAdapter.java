package com.lf.commons.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JList;

/**
 * This class clicks a button when an item of a list is double clicked.
 * 
 * @see MouseAdapter
 * @see JList#addMouseListener(MouseListener)
 */
final class DoubleClickAdapter extends MouseAdapter {
	final AbstractButton button;

	DoubleClickAdapter(AbstractButton button) {
		this.button = button;
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		// Runs on every second click of a sequence only. An index of -1 (an empty list) makes the
		// element lookup throw before the button is clicked.
		if (evt.getClickCount() == 2) {
			JList list = (JList) evt.getSource();
			int index = list.locationToIndex(evt.getPoint());
			list.getModel().getElementAt(index);
			list.ensureIndexIsVisible(index);
			button.doClick();
		}
	}
}
