package com.lf.commons.ui.chooser;

/**
 * Checks the chooser's selection off the event thread and updates the wizard buttons.
 */
class ChooserRefresher implements Runnable {

	final TabbedFileChooser owner;

	ChooserRefresher(TabbedFileChooser owner) {
		this.owner = owner;
	}

	/**
	 * Only delegates, so the same instance can be posted as often as needed.
	 */
	public void run() {
		owner.updateButtons();
	}
}
