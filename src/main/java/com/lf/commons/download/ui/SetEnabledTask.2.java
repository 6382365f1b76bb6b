package com.lf.commons.download.ui;

import java.awt.event.ActionEvent;

import javax.swing.table.AbstractTableModel;

/**
 * Sets column 2 of every row to true when the enable button fired the event, and false for any
 * other source.
 */
class SetEnabledTask implements Runnable {
	
	final ActionEvent event;
	final DialogPanel owner;
	
	SetEnabledTask(DialogPanel owner, ActionEvent event) {
		this.owner = owner;
		this.event = event;
	}
	
	public void run() {
		boolean b = (event.getSource() == owner.buttonEnable_I18N);
		for (int i = 0; i < owner.rows.length; i++) {
			owner.rows[i][2] = Boolean.valueOf(b);
		}
		// Assumes the table's model is an AbstractTableModel; any other model type throws
		// ClassCastException here.
		AbstractTableModel model = (AbstractTableModel)owner.table.getModel();
		// The rows were changed behind the model's back, so the table must be told to reread every
		// cell.
		model.fireTableDataChanged();
		owner.table.invalidate();
		owner.table.repaint();
	}

}
