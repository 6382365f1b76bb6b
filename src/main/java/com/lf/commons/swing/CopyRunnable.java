/*
 * Copies the owner tag's name for a component to the clipboard when the event's command is "copy";
 * a null name copies nothing.
 */
package com.lf.commons.swing;

import java.awt.event.ActionEvent;

class CopyRunnable implements Runnable {
	final ActionEvent evt;
	final CopyActionListener listener;

	CopyRunnable(CopyActionListener listener, ActionEvent evt) {
		this.listener = listener;
		this.evt = evt;
	}

	@Override
	public void run() {
		if (evt.getActionCommand().equals("copy")) {
			String name = listener.owner.nameOf(listener.component);
			if (name != null) {
				GuiUtils.copyTextToClipboard(name);
			}
		}
	}
}
