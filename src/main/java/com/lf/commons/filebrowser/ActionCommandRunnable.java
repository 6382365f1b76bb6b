/*
 * Dispatches a toolbar action from the find-results panel by comparing the event's action command
 * with the command strings of the panel's buttons, running the matching panel operation, and then
 * refreshing the button states. As a Runnable it carries the event with it, so the dispatch can be
 * run apart from the listener call that created it.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.DockUnit;

import java.awt.event.ActionEvent;
import java.io.File;

class ActionCommandRunnable implements Runnable {
	
	final ActionEvent event;
	
	final FileFindResultsPanel panel;

	ActionCommandRunnable(final FileFindResultsPanel panel, final ActionEvent event) {
		this.panel = panel;
		this.event = event;
	}

	public void run() {
		final String command = event.getActionCommand();
		FileSystemWindow unit;
		// Show needs exactly one selected entry that still exists and at least one
		// FileSystemWindow reachable through the window bar; otherwise it returns early and skips
		// the button-state refresh at the end.
		if (command.equals(panel.buttonShow_I18N.getActionCommand())) {
			final File[] files = panel.getSelectedFiles();
			if (files.length != 1 || !files[0].exists()) return;
			final DockUnit[] windows = WindowBar.getWindowsOfType(panel, FileSystemWindow.class);
			if (windows.length == 0) return;
			// Only the first window found is used, and folders and files go to different show
			// methods, both with true as second argument.
			unit = (FileSystemWindow)windows[0];
			if (files[0].isDirectory()) {
				unit.showFolder(files[0].getAbsolutePath(), true);
			} else {
				unit.showFile(files[0].getAbsolutePath(), true);
			}
		} else if (command.equals(panel.buttonDelete_I18N.getActionCommand())) {
			panel.deleteSelected();
		} else if (command.equals(panel.toggleButtonSort_I18N.getActionCommand())) {
			panel.updateTableModel();
			panel.updateStatusLabels();
		} else if (command.equals(panel.buttonOpen_I18N.getActionCommand())) {
			panel.openSelected();
		} else if (command.equals(panel.buttonEdit_I18N.getActionCommand())) {
			panel.editSelected();
		} else if (command.equals(panel.buttonHexEdit_I18N.getActionCommand())) {
			panel.checkSelectedFilters();
		} else if (command.equals(panel.buttonRename_I18N.getActionCommand())) {
			panel.renameSelected();
		} else if (command.equals("copy")) {
			panel.copySelected();
		}
		// Runs after every branch except the early returns of show, including when no command
		// matched at all.
		panel.updateButtonStates();
	}
	
}
