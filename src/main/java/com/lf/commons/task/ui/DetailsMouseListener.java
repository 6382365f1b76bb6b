/*
 * Opens a task's details when its row is double-clicked with the left button and the task has
 * output lines.
 */
package com.lf.commons.task.ui;

import com.lf.commons.scheduler.Task2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on a task row shows the task's output details.
 */
class DetailsMouseListener extends MouseAdapter {

	final TaskPanel panel;

	DetailsMouseListener(TaskPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2 || e.getButton() != MouseEvent.BUTTON1)
			return;
		int row = panel.taskTable.rowAtPoint(e.getPoint());
		if (row == -1)
			return;
		// Column 0 holds the task itself; other cell values are ignored.
		Object task = panel.taskTable.getValueAt(row, 0);
		if (task instanceof Task2 && ((Task2) task).getOutputLines() != null)
			panel.showTaskDetails((Task2) task);
	}
}
