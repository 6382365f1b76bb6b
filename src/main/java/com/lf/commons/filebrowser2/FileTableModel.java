package com.lf.commons.filebrowser2;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only view of the VfsBrowserPanel's rows; it reads them on every call.
 */
class FileTableModel extends AbstractTableModel {

	final VfsBrowserPanel panel;

	FileTableModel(VfsBrowserPanel panel) {
		this.panel = panel;
	}

	public int getColumnCount() {
		return panel.columnNames.length;
	}

	public String getColumnName(int column) {
		return panel.columnNames[column];
	}

	public Class getColumnClass(int column) {
		return panel.columnClasses[column];
	}

	public int getRowCount() {
		// panel.rows is read on every call, so a new array only shows after a
		// fireTableDataChanged; each row must be as wide as columnNames.
		return panel.rows.length;
	}

	public Object getValueAt(int row, int column) {
		return panel.rows[row][column];
	}
}
