/*
 * Runs updateState off the event thread, reaching its selection-checking branch.
 */
package com.lf.commons.ui.chooser;

class FileRefreshTask implements Runnable {
	final FileChoicePanel fp;

	FileRefreshTask(FileChoicePanel fp) {
		this.fp = fp;
	}

	public void run() {
		fp.updateState();
	}
}
