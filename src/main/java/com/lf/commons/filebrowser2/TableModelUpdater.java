package com.lf.commons.filebrowser2;

import javax.swing.table.TableModel;

/**
 * An updating class which makes the changed table model visible.
 */
class TableModelUpdater implements Runnable {
	
	/**
	 * Holds the model so that setModel can run later on the event dispatch thread.
	 */
	final TableModel model;
	final FileSystemPanel panel;
	
	/**
	 * Constructor to assign the new table model.
	 * <p>
	 * @param panel
	 * 		The panel whose table gets the model.
	 * @param newModel
	 * 		The new table model.
	 */
	TableModelUpdater(FileSystemPanel panel, TableModel newModel) {
		this.panel = panel;
		this.model = newModel;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// change model
		panel.fileTable.setModel(model);
	}
}
