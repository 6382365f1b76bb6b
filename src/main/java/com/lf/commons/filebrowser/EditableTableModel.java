/*
 * Default table model for the find-results panel whose per-column editable flags all start out
 * false, so no cell can be edited unless the array is changed.
 */
package com.lf.commons.filebrowser;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
class EditableTableModel extends DefaultTableModel {
	
	boolean[] editable;
	
	final FileFindResultsPanel panel;

	EditableTableModel(final FileFindResultsPanel results, final Object[][] data, final Object[] labels) {
		super(data, labels);
		this.editable = new boolean[] { false, false, false, false, false };
		this.panel = results;
	}

	/**
	 * The second argument is the column index; a column beyond the five flags throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean isCellEditable(int x, int y) {
		return editable[y];
	}

}
