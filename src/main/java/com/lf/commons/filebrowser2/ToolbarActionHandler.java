/*
 * Dispatches a button event by matching its source by identity: navigation and file commands go to
 * the owner listener, connection commands to the browser.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.vfs.session.VFSSessionsUnit;

import java.awt.event.ActionEvent;

/**
 * Runs the command of a VfsBrowserPanel button on the event thread.
 */
class ToolbarActionHandler implements Runnable {

	final FileBrowserListener owner;
	final ActionEvent event;

	ToolbarActionHandler(FileBrowserListener owner, ActionEvent event) {
		this.owner = owner;
		this.event = event;
	}

	public void run() {
		VfsBrowserPanel browser = owner.browser;
		Object source = event.getSource();
		if (source == browser.buttonUp_I18N) {
			owner.goUp();
		} else if (source == browser.buttonHome_I18N) {
			owner.goHome();
		} else if (source == browser.buttonNew_I18N) {
			owner.createFolder();
		} else if (source == browser.buttonDelete_I18N) {
			owner.deleteEntries();
		} else if (source == browser.buttonRename_I18N) {
			owner.renameEntry();
		} else if (source == browser.buttonConnect_I18N) {
			// Connects only when a connection is selected in the browser.
			if (browser.getSelectedConnection() != null) {
				browser.startConnect(browser.getSelectedConnection());
			}
		} else if (source == browser.buttonDisconnect_I18N) {
			browser.deactivate(false, true);
		} else if (source == browser.buttonEdit_I18N) {
			// Clicks the edit menu item of the first sessions window found for this connection;
			// does nothing if there is none.
			VFSSessionsUnit unit = WindowStateUtils.findFirstWindow(browser.connectionInfo);
			if (unit != null) {
				unit.getEditMenuItem().doClick();
			}
		}
		// Runs after every branch, even for an unknown source, so button states follow the result.
		owner.updateButtons();
	}
}
