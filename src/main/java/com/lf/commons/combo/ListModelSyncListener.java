package com.lf.commons.combo;

import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Copies the items (and the selection) of the master combo to the slave combo whenever the
 * master's model changes.
 */
class ListModelSyncListener implements ListDataListener {

	final JComboBox master;
	final JComboBox slave;

	ListModelSyncListener(JComboBox master, JComboBox slave) {
		this.master = master;
		this.slave = slave;
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		// All three events copy the whole model rather than the changed interval, so the slave
		// always mirrors the entire master.
		ComboBoxes.copyItems(master, slave, true);
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		ComboBoxes.copyItems(master, slave, true);
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		ComboBoxes.copyItems(master, slave, true);
	}
}
