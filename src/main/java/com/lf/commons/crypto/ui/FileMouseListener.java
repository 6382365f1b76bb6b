/*
 * Opens or offers actions on the files selected in a CryptoFilesPanel table. A double-click on one
 * selected regular file opens it, using the docking manager of the enclosing WindowBar as the
 * status bar, or null when there is none. Other presses, and every release, show the panel's popup
 * menu when the event is a popup trigger.
 */
package com.lf.commons.crypto.ui;

import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.StatusBar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

class FileMouseListener extends MouseAdapter {

	final CryptoFilesPanel panel;
	final int mode;

	FileMouseListener(CryptoFilesPanel panel, int mode) {
		super();
		this.panel = panel;
		this.mode = mode;
	}

	@Override
	public void mousePressed(MouseEvent e) {

		// Modes 1 and 2 work on the source files, the others on the target files
		File[] files = panel.getSelectedTargetFiles();
		if (mode == 1 || mode == 2)
			files = panel.getSelectedSourceFiles();

		// If double-click on a single file
		if (e.getClickCount() == 2 && files != null && files.length == 1) {
			if (files[0].isFile()) {
				WindowBar wb = WindowStateUtils.findContainer(panel);
				StatusBar sb = (wb != null ? wb.getDockingManager() : null);
				GuiUtils.openFile(files[0], panel, sb);
			}
		} else { // Show the popup menu
			showPopupIfTriggered(e);
		}

	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopupIfTriggered(e);
	}

	private void showPopupIfTriggered(MouseEvent e) {
		// Checked on both press and release because platforms raise the popup trigger on either.
		if (e.isPopupTrigger()) {
			panel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

}
