package com.lf.commons.task.ui;

import javax.swing.SwingUtilities;

/**
 * Run again and again by the docking manager's status bar: redraws the task table, whose cells
 * read the tasks' current progress, duration and output, and updates the buttons.
 */
class RefreshTask implements Runnable {

	final TaskPanel panel;

	RefreshTask(TaskPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		// Called from another thread, such as the task stopper, it posts itself to the event
		// thread and returns.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this);
			return;
		}
		panel.taskTable.repaint();
		panel.updateButtons();
	}
}
