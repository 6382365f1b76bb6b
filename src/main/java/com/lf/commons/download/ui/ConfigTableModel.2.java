package com.lf.commons.download.ui;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that reads and writes the owner's rows array directly, so edits land in that array
 * and not in a copy.
 */
class ConfigTableModel extends AbstractTableModel {
	
	final DialogPanel owner;
	
	ConfigTableModel(DialogPanel owner) {
		this.owner = owner;
	}
	
	public int getColumnCount() {
		return owner.columnNames.length;
	}
	
	public String getColumnName(int column) {
		return owner.columnNames[column];
	}
	
	public Class getColumnClass(int column) {
		return owner.columnClasses[column];
	}
	
	public int getRowCount() {
		return owner.rows.length;
	}
	
	public Object getValueAt(int row, int column) {
		return owner.rows[row][column];
	}
	
	public void setValueAt(Object value, int row, int column) {
		owner.rows[row][column] = value;
	}
	
	public boolean isCellEditable(int row, int column) {
		// Column 2 holds the per-row Boolean flag that SetEnabledTask overwrites.
		return column == 2; // only column #2 is editable
	}

}
