package com.lf.commons.task.ui;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model over the panel's rows; replacing panel.rowData changes what it shows
 * after a data-changed event.
 */
class TableModelFactory extends AbstractTableModel {

	final TaskPanel panel;

	TableModelFactory(TaskPanel panel) {
		this.panel = panel;
	}

	@Override
	public int getColumnCount() {
		return panel.columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return panel.columnNames[column];
	}

	@Override
	public Class getColumnClass(int column) {
		return panel.columnClasses[column];
	}

	@Override
	public int getRowCount() {
		// Both counts are read from the panel on every call, so a replaced rowData only takes
		// effect once a data-changed event makes the table ask again.
		return panel.rowData.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// The arguments are model indices.
		return panel.rowData[row][column];
	}
}
