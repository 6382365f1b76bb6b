package com.lf.commons.filebrowser2;

import javax.swing.table.TableModel;

/**
 * Installs a table model in the file table of a VfsBrowserPanel, on the event thread.
 */
class SetTableModelTask implements Runnable {

	final VfsBrowserPanel panel;
	final TableModel model;

	SetTableModelTask(VfsBrowserPanel panel, TableModel model) {
		this.panel = panel;
		this.model = model;
	}

	public void run() {
		// With JTable's default settings, a new model also rebuilds the columns, so column widths
		// and order set earlier are lost.
		panel.fileTable.setModel(model);
	}
}
