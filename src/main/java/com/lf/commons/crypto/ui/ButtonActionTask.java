/*
 * Runs the action for a button press on a CryptoFilesPanel. It compares the event's action command
 * with each of the panel's buttons in turn and runs the first branch that matches, then refreshes
 * the panel's button states. Show-files reveals one selected target file in a file system window.
 * Delete removes the selected target files. Both toggle buttons rebuild the table. Open and edit
 * pass one file to GuiUtils.
 */
package com.lf.commons.crypto.ui;

import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.filebrowser.FileSystemWindow;
import com.lf.commons.swing.StatusBar;

import java.awt.event.ActionEvent;
import java.io.File;

class ButtonActionTask implements Runnable {
	final ActionEvent event;
	final CryptoFilesPanel owner;

	ButtonActionTask(CryptoFilesPanel panel, ActionEvent event) {
		owner = panel;
		this.event = event;
	}

	public void run() {
		String actionCommand = event.getActionCommand();
		// Commands are tested in this order, so if two buttons shared an action command only the
		// earlier branch would run.
		if (actionCommand.equals(owner.buttonShowFiles_I18N.getActionCommand())) {
			File[] files = owner.getSelectedTargetFiles();
			// Only a single existing file can be shown. Any early return in this method also skips
			// the updateButtonStates call at the end.
			if (files.length != 1 || !files[0].exists())
				return;
			DockUnit[] dus = WindowBar.getWindowsOfType(owner, FileSystemWindow.class);
			// With no file system window open nothing happens; otherwise only the first window
			// returned is used.
			if (dus.length == 0)
				return;
			FileSystemWindow fsw = (FileSystemWindow) dus[0];
			fsw.showFile(files[0].getAbsolutePath(), true);
			// The window is brought up only if it is not already showing and is dockable, and any
			// exception from showWindow is ignored.
			if (!fsw.isShowing() && fsw.isDockable())
				try {
					fsw.getModel().showWindow(fsw);
				} catch (Exception e) {
				}
		} else if (actionCommand.equals(owner.buttonDeleteFiles_I18N.getActionCommand())) {
			File[] files = owner.getSelectedTargetFiles();
			if (files.length == 0)
				return;
			owner.deleteFiles(files);
		} else if (actionCommand.equals(owner.toggleButtonIgnoredFiles_I18N.getActionCommand())) {
			owner.rebuildTable();
		} else if (actionCommand.equals(owner.toggleButtonSortFiles_I18N.getActionCommand())) {
			owner.rebuildTable();
		} else if (actionCommand.equals(owner.openFileButton.getActionCommand())) {
			File[] files = owner.getSelectedTargetFiles();
			// In modes 1 and 2 the source selection replaces the target selection, so a single
			// source file is required instead.
			if (owner.mode == 1 || owner.mode == 2)
				files = owner.getSelectedSourceFiles();
			if (files.length != 1 || !files[0].exists())
				return;
			WindowBar container = WindowStateUtils.findContainer(owner);
			// When no container is found, a null status bar is passed to openFile.
			StatusBar statusBarLocal = container != null ? container.getDockingManager() : null;
			com.lf.commons.swing.GuiUtils.openFile(files[0], null, statusBarLocal);
		} else if (actionCommand.equals(owner.editFileButton.getActionCommand())) {
			File[] files = owner.getSelectedTargetFiles();
			if (owner.mode == 1 || owner.mode == 2)
				files = owner.getSelectedSourceFiles();
			if (files.length != 1 || !files[0].exists())
				return;
			WindowBar container = WindowStateUtils.findContainer(owner);
			StatusBar statusBarLocal = container != null ? container.getDockingManager() : null;
			com.lf.commons.swing.GuiUtils.editFile(files[0], null, statusBarLocal);
		}
		owner.updateButtonStates();
	}
}
