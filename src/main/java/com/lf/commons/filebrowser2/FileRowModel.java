package com.lf.commons.filebrowser2;

import javax.swing.table.DefaultTableModel;

/**
 * The initial, read-only model of the file table of a FileSystemPanel.
 */
class FileRowModel extends DefaultTableModel {

	final FileSystemPanel panel;

	FileRowModel(FileSystemPanel panel, Object[][] rows, Object[] colNames) {
		super(rows, colNames);
		this.panel = panel;
	}

	/**
	 * Every cell is read-only, so the table never starts an editor.
	 */
	public boolean isCellEditable(int rowIndex, int colIndex) {
		return false;
	}
}
