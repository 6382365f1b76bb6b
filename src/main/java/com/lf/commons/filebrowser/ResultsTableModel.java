/*
 * Read-only table model that reads column names, classes and cells straight from the window's
 * arrays, so it keeps no copy of its own.
 */
package com.lf.commons.filebrowser;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
class ResultsTableModel extends AbstractTableModel {
	
	final FileSystemWindow panel;
	
	ResultsTableModel(FileSystemWindow panel) {
		this.panel = panel;
	}

	public int getColumnCount() {
		return this.panel.columnNames.length;
	}

	public String getColumnName(int columnIndex) {
		return this.panel.columnNames[columnIndex];
	}

	public Class getColumnClass(int columnIndex) {
		return this.panel.columnClasses[columnIndex];
	}

	public int getRowCount() {
		return this.panel.tableData.length;
	}

	/**
	 * The first index is the row and the second the column, matching tableData[row][column].
	 */
	public Object getValueAt(int x, int y) {
		return this.panel.tableData[x][y];
	}
	
}
