package com.lf.commons.filebrowser2;

import javax.swing.table.DefaultTableModel;

/**
 * The initial, read-only model of the file table of a VfsBrowserPanel.
 */
class EditableTableModel2 extends DefaultTableModel {

	final VfsBrowserPanel panel;

	EditableTableModel2(VfsBrowserPanel panel, Object[][] rows, Object[] colNames) {
		super(rows, colNames);
		this.panel = panel;
	}

	/**
	 * Every cell is read-only, so the table never starts an in-place editor.
	 */
	public boolean isCellEditable(int rowIndex, int colIndex) {
		return false;
	}
}
