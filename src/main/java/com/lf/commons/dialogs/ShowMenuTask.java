/*
 * Shows the ChoiceDialog by setting it visible when run.
 */
package com.lf.commons.dialogs;

class ShowMenuTask implements Runnable {

	final ChoiceDialog menu;

	ShowMenuTask(ChoiceDialog menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		this.menu.setVisible(true);
	}
}
