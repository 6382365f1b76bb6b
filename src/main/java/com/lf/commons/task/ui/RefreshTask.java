package com.lf.commons.task.ui;

import javax.swing.SwingUtilities;

/**
 * Rebuilds the panel's task rows on the event dispatch thread.
 */
class RefreshTask implements Runnable {

	final TaskPanel panel;

	RefreshTask(TaskPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this);
			return;
		}
		panel.close();
	}
}
