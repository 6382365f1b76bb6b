package com.lf.commons.docking;

/**
 * Event-thread step that updates the dialog's progress on each 250 ms polling tick.
 */
class UpdaterRefreshTask implements Runnable {

	public void run() {
		updater.dialog.updateProgress();
	}

	UpdaterRefreshTask(TaskDialogUpdater taskdialogupdater) {
		updater = taskdialogupdater;
	}

	final TaskDialogUpdater updater;
}
