/*
 * Runs off the event thread, polling every 250 ms while the task runs and queuing a progress
 * update on the event thread on each tick. When the task stops, it queues a final update, finishes
 * the stack's tasks and queues the dialog's onTaskFinished.
 */
package com.lf.commons.docking;

import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.scheduler.Task2;

import javax.swing.SwingUtilities;

class TaskDialogUpdater implements Runnable {

	public void run() {
		try {
			while(manager.historyStack.isRunning(task)) {
				SwingUtilities.invokeLater(new UpdaterRefreshTask(this));
				Thread.sleep(250L);
			}
			SwingUtilities.invokeLater(new UpdaterFinishTask(this));
		} catch(Exception exception){};
		
		if(!manager.historyStack.isRunning(task)) {
			manager.historyStack.finishTasks();
			SwingUtilities.invokeLater(new UpdaterCloseTask(this));
		}
		System.out.println("Task dialog updater terminated");
	}

	TaskDialogUpdater(WindowBar manager, Task2 task2, TaskDialog taskdialog) {
		this.manager = manager;
		task = task2;
		dialog = taskdialog;
	}

	final WindowBar manager;
	final Task2 task;
	final TaskDialog dialog;
}
