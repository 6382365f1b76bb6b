/*
 * Carries out one toolbar or menu action of a session tab, chosen by comparing the event's action
 * command with each button's command, or with the literals copy, cut, paste and move. Most actions
 * call the controller directly. Reset, Home and Go start their own named threads and return at
 * once, leaving the button refresh to those tasks. Every other command, including one that matches
 * nothing, ends with updateButtonStates.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.search.FindWindow;
import com.lf.commons.swing.message.MessageType;

import java.awt.event.ActionEvent;

class ToolbarActionTask implements Runnable {

	ToolbarActionTask(FileBrowserController handler, ActionEvent evt) {
		this.handler = handler;
		this.event = evt;
	}

	public void run() {

		WindowBar bar = handler.panel.owner.getWindowBar();
		String command = event.getActionCommand();

		if (command.equals(handler.panel.buttonSearch_I18N.getActionCommand())) {

			// The first press only shows the search panel and focuses its field; a press while the
			// panel is showing validates the filter and searches, or returns early when the filter
			// is invalid.
			if (handler.panel.searchPanel.isShowing()) {
				if (!handler.validateFilterField(true)) {
					return;
				}
				handler.searchEntries();
			} else {
				handler.panel.searchPanel.setVisible(true);
				handler.panel.searchField.requestFocus();
			}

		} else if (command.equals(handler.panel.buttonClose_I18N.getActionCommand())) {

			handler.panel.searchPanel.setVisible(false);
			handler.panel.buttonSearch_I18N.setEnabled(true);

			FindWindow options;
			if (bar != null) {
				// Only the first FindWindow in the bar is considered. It is hidden only when the
				// tab has search options and that window is pinned, and errors while hiding are
				// ignored.
				DockUnit[] array = bar.getWindowsOfClass(FindWindow.class);
				if (array.length >= 1) {
					options = (FindWindow) array[0];
					if ((handler.panel.searchOptions != null) && WindowBar.isPinned(options)) {
						try {
							bar.hideWindow(options);
						} catch (Exception ex) {
						}
					}
				}
			}
		} else if (command.equals(handler.panel.buttonNewDirectory_I18N.getActionCommand())) {

			handler.createFolder();
		} else if (command.equals(handler.panel.buttonNewFile_I18N.getActionCommand())) {

			handler.createFile();
		} else if (command.equals(handler.panel.buttonDelete_I18N.getActionCommand())) {

			// Delete depends on which view had focus: directories for the tree, entries for the
			// table, and nothing for any other component.
			if (handler.panel.focusedComponent == handler.panel.tree) {
				handler.deleteDirectories();
			} else if (handler.panel.focusedComponent == handler.panel.table) {
				handler.deleteEntries();
			}
		} else if (command.equals(handler.panel.buttonRename_I18N.getActionCommand())) {

			handler.renameEntry();
		} else if (command.equals(handler.panel.buttonUp_I18N.getActionCommand())) {

			handler.selectParent();
		} else if (command.equals(handler.panel.buttonReset_I18N.getActionCommand()) || command.equals(handler.panel.buttonHome_I18N.getActionCommand())) {

			// Reset and Home share ResetSessionTask, which reads the command again to tell the two
			// apart.
			new Thread(new ResetSessionTask(this, command), "[commons] VFS Session Resetter").start();
			return;
		} else if (command.equals(handler.panel.buttonSystemOpen_I18N.getActionCommand())) {

			handler.openWithSystemDefault();
		} else if (command.equals(handler.panel.buttonSystemEdit_I18N.getActionCommand())) {

			handler.editWithSystemDefault();
		} else if (command.equals(handler.panel.buttonSystemHexEdit_I18N.getActionCommand())) {

			handler.runMenuHandlers();
		} else if (command.equals(handler.panel.buttonGo_I18N.getActionCommand())) {

			// The path is resolved off this thread; GoTask refreshes the buttons itself, except
			// when the path is invalid.
			new Thread(new GoTask(this), "[commons] VFS Session Go").start();
			return;
		} else if (command.equals("copy") || command.equals("cut")) {

			// Cut puts the selection on the clipboard like copy; "Move here" then moves it.
			handler.panel.copySelection();
		} else if (command.equals("paste")) {

			// false selects a plain paste and true (the "move" command) a move. A non-null result
			// is shown as an INFO message with the argument 3000, and only when the tab sits in a
			// WindowBar.
			String message = handler.panel.pasteFromClipboard(false);

			if (message != null) {
				if (bar != null) {
					bar.getDockingManager().showMessageFor(message, MessageType.INFO, 3000);
				}
			}
		} else if (command.equals("move")) {

			String message = handler.panel.pasteFromClipboard(true);

			if (message != null) {
				if (bar != null) {
					bar.getDockingManager().showMessageFor(message, MessageType.INFO, 3000);
				}
			}
		}
		handler.panel.updateButtonStates();
	}

	final ActionEvent event;

	final FileBrowserController handler;

}
