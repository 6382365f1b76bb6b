package com.lf.commons.docking;

/**
 * Event-thread step that gives the dialog one last progress update once polling has stopped.
 */
class UpdaterFinishTask implements Runnable {

	public void run() {
		updater.dialog.updateProgress();
	}

	UpdaterFinishTask(TaskDialogUpdater taskdialogupdater) {
		updater = taskdialogupdater;
	}

	final TaskDialogUpdater updater;
}
