package com.lf.commons.task.ui;

import com.lf.commons.scheduler.Task2;
import com.lf.commons.swing.table.LinkCell;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action of the details link in the task table: shows the output of the link's task.
 */
class LinkAction implements ActionListener {

	final TaskPanel panel;

	LinkAction(TaskPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Only a LinkCell source carries the task as its data; any other source is ignored.
		Object data = source instanceof LinkCell ? ((LinkCell) source).getData() : null;
		if (data instanceof Task2)
			panel.showTaskDetails((Task2) data);
	}
}
