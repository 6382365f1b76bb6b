package com.lf.commons.vfs.session;

import com.lf.commons.scheduler.ScheduledTask;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.scheduler.TaskCallback;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Called by the copy task of a paste: once it has finished, the target folders are read again
 * (for a move, the whole session is refreshed, since the sources changed too).
 */
class CopyCallback implements TaskCallback {

	final VFSSessionTab panel;
	final ScheduledTask task;
	final FileObject[] targets;
	final boolean move;

	CopyCallback(VFSSessionTab panel, ScheduledTask task, FileObject[] targets, boolean move) {
		this.panel = panel;
		this.task = task;
		this.targets = targets;
		this.move = move;
	}

	public void onTaskEvent(Task2 informer) {
		// Only a task that is no longer ready, running or paused triggers the update, so progress
		// events are ignored.
		if (informer.getStatus() == Task2.STATUS_READY || informer.getStatus() == Task2.STATUS_RUNNING || informer.getStatus() == Task2.STATUS_PAUSED) return;
		// A move or several targets apply an empty selection. A plain copy into a single target
		// selects that target again. Both run on the event thread.
		if (move || targets.length != 1) {
			SwingUtilities.invokeLater(new ApplySelectionTask(panel, new FileObject[0]));
		} else {
			SwingUtilities.invokeLater(new ApplySelectionTask(panel, targets));
		}
	}
}
