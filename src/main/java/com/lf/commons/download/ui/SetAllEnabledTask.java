/*
 * Sets the enabled flag of every panel row, then refreshes the table view.
 */
package com.lf.commons.download.ui;

import java.awt.event.ActionEvent;

import javax.swing.table.AbstractTableModel;

class SetAllEnabledTask implements Runnable
{
	final ActionEvent event;
	final DragDropSettingsPanel owner;

	SetAllEnabledTask(DragDropSettingsPanel owner, ActionEvent event)
	{
		this.owner = owner;
		this.event = event;
	}

	public void run()
	{
		// Any other source, such as the disable button, clears every flag.
		boolean state = event.getSource() == owner.buttonEnable_I18N;

		for (int i = 0; i < owner.rows.length; i++)
			owner.rows[i][2] = state;

		((AbstractTableModel)owner.table.getModel()).fireTableDataChanged();
		owner.table.invalidate();
		owner.table.repaint();
	}
}
