/*
 * Copies the slave combo's selection into the master combo; register it as an action listener on
 * the slave so each selection there is passed to the master.
 */
package com.lf.commons.combo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Gives the master combo the item selected in the slave combo.
 */
class ComboSelectionSyncListener implements ActionListener {

	final JComboBox master;
	final JComboBox slave;

	ComboSelectionSyncListener(JComboBox master, JComboBox slave) {
		this.master = master;
		this.slave = slave;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object item = slave.getSelectedItem();
		// This compares identity, not equals, so an equal but distinct object is still set, and
		// the master is left alone only when it already holds that very item.
		if (item != master.getSelectedItem()) {
			master.setSelectedItem(item);
		}
	}
}
