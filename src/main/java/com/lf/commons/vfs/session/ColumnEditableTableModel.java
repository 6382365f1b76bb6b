/*
 * Table model that decides whether a cell can be edited by its column alone, using a fixed array
 * of flags.
 */
package com.lf.commons.vfs.session;

import javax.swing.table.DefaultTableModel;

class ColumnEditableTableModel extends DefaultTableModel {

	ColumnEditableTableModel(VFSSessionTab panel, Object[][] data, Object[] identifiers) {

		super(data, identifiers);
		this.panel = panel;
	}

	public boolean isCellEditable(int rowIndex, int colIndex) {

		return editable[colIndex];
	}

	/**
	 * One flag per column, all set to false here, so every cell reports itself read-only; a column
	 * index of 5 or more would run past the array.
	 */
	final boolean[] editable = { false, false, false, false, false };

	final VFSSessionTab panel;
}
