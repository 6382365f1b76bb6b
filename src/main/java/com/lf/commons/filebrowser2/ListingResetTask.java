/*
 * Empties the browser's file table; listDirectory runs it when the path combo holds no folder.
 */
package com.lf.commons.filebrowser2;

import javax.swing.table.AbstractTableModel;

class ListingResetTask implements Runnable {

	final FileBrowserListener owner;

	ListingResetTask(FileBrowserListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.browser.fileTable.clearSelection();
		// Zero rows, each sized to the current number of column names.
		owner.browser.rows = new Object[0][owner.browser.columnNames.length];
		((AbstractTableModel) owner.browser.fileTable.getModel()).fireTableDataChanged();
		owner.browser.fileTable.invalidate();
		owner.browser.fileTable.repaint();
	}

}
