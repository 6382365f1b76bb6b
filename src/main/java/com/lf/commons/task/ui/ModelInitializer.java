package com.lf.commons.task.ui;

import javax.swing.table.TableModel;

/**
 * Sets the task table's model; runs on the event dispatch thread.
 */
class ModelInitializer implements Runnable {

	final TaskPanel panel;
	final TableModel model;

	ModelInitializer(TaskPanel panel, TableModel model) {
		this.panel = panel;
		this.model = model;
	}

	@Override
	public void run() {
		// setModel rebuilds the table's columns, so it must run on the event dispatch thread.
		panel.taskTable.setModel(model);
	}
}
