package com.lf.commons.task.ui;

import com.lf.commons.scheduler.BackgroundTaskManager;
import com.lf.commons.scheduler.Task2;

import java.awt.event.ActionEvent;

/**
 * Carries out the task toolbar and popup menu commands, told apart by action command.
 */
class ActionEventHandler implements Runnable {

	final TaskPanel panel;
	final ActionEvent event;

	ActionEventHandler(TaskPanel panel, ActionEvent event) {
		this.panel = panel;
		this.event = event;
	}

	@Override
	public void run() {
		// Commands are matched by string; an unknown command does nothing.
		String command = event.getActionCommand();
		if ("sort".equals(command)) {
			panel.close();
		} else if ("deleteFinished".equals(command)) {
			panel.deleteFinishedTasks();
		} else if ("stop".equals(command)) {
			// The manager and the selected tasks are read now, so a selection change after the
			// thread starts does not change which tasks are stopped.
			final BackgroundTaskManager manager = panel.getModel().getHistory();
			final Task2[] tasks = panel.getSelectedTasks();
			// stopTask waits for the task's thread, which must not happen on the event thread
			new Thread(new Runnable() {
				public void run() {
					for (int i = 0; i < tasks.length; i++)
						manager.stopTask(tasks[i], Task2.STATUS_CANCELLED);
					// Called off the event thread, RefreshTask posts itself to the event thread.
					new RefreshTask(panel).run();
				}
			}, "[commons] Task Stopper").start();
		} else if ("restart".equals(command)) {
			panel.restartSelectedTasks();
		} else if ("delete".equals(command)) {
			panel.deleteSelected();
		} else if ("reset".equals(command)) {
			Task2[] tasks = panel.getSelectedTasks();
			for (int i = 0; i < tasks.length; i++) {
				// Only the automatic background and close flags are cleared; the tasks themselves
				// keep running.
				tasks[i].setAutoBackground(false);
				tasks[i].setAutoClose(false);
			}
			panel.close();
		}
	}
}
