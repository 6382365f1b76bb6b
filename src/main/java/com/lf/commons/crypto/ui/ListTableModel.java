/*
 * Table model that reads its columns and cells straight from the panel's columnNames,
 * columnClasses and entries arrays, so each call sees whichever arrays the panel holds at that
 * moment.
 */
package com.lf.commons.crypto.ui;

import javax.swing.table.AbstractTableModel;

class ListTableModel extends AbstractTableModel {

	final CryptoFilesPanel panel;

	ListTableModel(CryptoFilesPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public int getColumnCount() {

		return panel.columnNames.length;

	}


	@Override
	public String getColumnName(int columnIndex) {

		return panel.columnNames[columnIndex];

	}


	@Override
	public Class getColumnClass(int columnIndex) {

		return panel.columnClasses[columnIndex];

	}


	@Override
	public int getRowCount() {

		// Rows and columns must match entries[row][col]; a short row throws
		// ArrayIndexOutOfBoundsException.
		return panel.entries.length;

	}


	@Override
	public Object getValueAt(int row, int col) {

		// No bounds check: row and col are assumed to stay within the counts reported above.
		return panel.entries[row][col];

	}

}
