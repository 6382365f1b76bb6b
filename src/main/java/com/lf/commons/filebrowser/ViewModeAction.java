/*
 * Swing action that checks which of the window's views the controller says has focus, calling
 * deleteSelected for the directory tree or deleteEntries for the file table, and doing nothing
 * otherwise.
 */
package com.lf.commons.filebrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewModeAction extends AbstractAction {
	
	final FileSystemWindow panel;
	
	ViewModeAction(final FileSystemWindow panel, final String text) {
		super(text);
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event) {
		if (panel.controller.focusedComponent == panel.directoryTree) {
			panel.controller.deleteSelected();
		} else if (panel.controller.focusedComponent == panel.fileTable) {
			panel.controller.deleteEntries();
		}
	}
	
}
