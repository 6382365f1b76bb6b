/*
 * Swing action that reads a path from the clipboard through the window and, when a path comes back
 * and a window bar is set, shows it as an info message through the docking manager with a duration
 * argument of 3000.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.swing.message.MessageType;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyPathAction extends AbstractAction {
	
	final FileSystemWindow panel;
	
	CopyPathAction(final FileSystemWindow panel, final String text) {
		super(text);
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event) {
		final String path = panel.readClipboardForPaste(false);
		if (path != null && panel.settings.windowBar != null) {
			panel.settings.windowBar.getDockingManager().showMessageFor(path, MessageType.INFO, 3000);
		}
	}
	
}
