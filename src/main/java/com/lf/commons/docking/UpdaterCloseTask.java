package com.lf.commons.docking;

/**
 * Event-thread step that tells the updater's dialog its task has finished, via onTaskFinished.
 */
class UpdaterCloseTask implements Runnable {

	public void run() {
		updater.dialog.onTaskFinished();
	}

	UpdaterCloseTask(TaskDialogUpdater taskdialogupdater) {
		updater = taskdialogupdater;
	}

	final TaskDialogUpdater updater;
}
