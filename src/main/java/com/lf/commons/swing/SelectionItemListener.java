package com.lf.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;

/**
 * This class implements the selection of all boxes, the selection of a single box and the clearing
 * of all boxes.
 * 
 * @see ActionListener
 */
final class SelectionItemListener implements ActionListener {
	final Vector items;
	final JMenuItem firstItem, secondItem;

	SelectionItemListener(Vector items, JMenuItem firstItem, JMenuItem secondItem) {
		this.items = items;
		this.firstItem = firstItem;
		this.secondItem = secondItem;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Object o = evt.getSource();
		JMenuItem mi = (JMenuItem) o;
		// The first item selects every box and any other item clears them all. The second item
		// then reselects the box at the index in its action command. Example: command "2" leaves
		// only box 2 selected.
		for (int i = 0, N = items.size(); i < N; i++) {
			if (!(items.elementAt(i) instanceof JCheckBox)) {
				// Positions still count non-box entries, so the index matches the one
				// MenuPopupMouseAdapter stored.
				continue; // Only check boxes are affected.
			}
			JCheckBox item = (JCheckBox) items.elementAt(i);
			item.setSelected(o == firstItem);
			if (o == secondItem && Integer.parseInt(mi.getActionCommand()) == i) {
				item.setSelected(true);
			}
		}
	}
}
