/*
 * Carries a setInputText call onto the event thread; run calls setInputText again, which then
 * takes its direct branch.
 */
package com.lf.commons.dialogs;

class SetTextRunnable implements Runnable {
	final String inputText;
	final boolean select;
	final InputDialog dialog;

	SetTextRunnable(InputDialog dialog, String inputText, boolean select) {
		this.dialog = dialog;
		this.inputText = inputText;
		this.select = select;
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		dialog.setInputText(inputText, select);
	}
}
