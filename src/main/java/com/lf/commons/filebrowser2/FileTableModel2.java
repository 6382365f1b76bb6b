/*
 * Serves the file table by reading column names, column classes and cells straight from the
 * panel's arrays, so reassigning panel.rows changes what the table reports without the model
 * holding data.
 */
package com.lf.commons.filebrowser2;

import javax.swing.table.AbstractTableModel;

class FileTableModel2 extends AbstractTableModel {

	final FileSystemPanel panel;
	
	FileTableModel2(FileSystemPanel panel) {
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
		// Follows whatever array panel.rows holds at call time; the panel's initial empty array
		// gives zero rows.
		return panel.rows.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return panel.rows[row][column];
	}

}
