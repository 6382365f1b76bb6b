/*
 * Tries to stop a named task in the WindowBar's history stack and reports the outcome as a
 * notification. The stop code is 7 when the dialog timed out and 6 otherwise. If stopTask returns
 * non-null, the task is removed and an info notice shows for 5000 ms. Otherwise a still-running
 * task has its panel closed, is re-shown if pinned, and gets a warning for 10000 ms, while a task
 * no longer running is only removed.
 */
package com.lf.commons.docking;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.task.ui.TaskPanel;
import com.lf.commons.swing.IconCache;

import javax.swing.ImageIcon;

class InterruptTask implements Runnable {

	public void run() {
		
		int i = dialog.isTimedOut() ? 7 : 6;

		if(manager.historyStack.stopTask(taskName, i) != null) {
			manager.historyStack.removeTask(taskName);
			String s1 = CommonsContext.getTextForClass(WindowBar.class, "MESSAGE_INTERRUPTED");
			ImageIcon imageicon1 = (ImageIcon)IconCache.getInstance().request(TaskDialog.infoIconUrl.toString());
			manager.getDockingManager().showNotification(s1, imageicon1, 5000);
		} else {

			if(manager.historyStack.isRunning(taskName)) {
				try {
					// With a null panel, nothing is closed and only the warning below is shown.
					if(action != null) {
						action.close();
						if(WindowBar.isPinned(action))
							manager.showWindow(action);
					}
				}catch(Exception exception){};
				
				String s = CommonsContext.getTextForClass(WindowBar.class, "MESSAGE_INTERRUPT_FAILED");
				ImageIcon imageicon = (ImageIcon)IconCache.getInstance().request(TaskDialog.warningIconUrl.toString());
				manager.getDockingManager().showNotification(s, imageicon, 10000);
			} else {
				manager.historyStack.removeTask(taskName);
			}
		}
	}

	InterruptTask(WindowBar manager, TaskDialog taskdialog, String s, TaskPanel action) {
		this.manager = manager;
		dialog = taskdialog;
		taskName = s;
		this.action = action;
	}

	final TaskDialog dialog;
	final WindowBar manager;
	final String taskName;
	final TaskPanel action;
}
