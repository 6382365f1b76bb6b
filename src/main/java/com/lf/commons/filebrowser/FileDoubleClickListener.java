/*
 * Mouse handler for the find-results table: a double press on a single selected regular file opens
 * it, after each file-actions provider of the first FileSystemWindow has had a chance to claim it.
 * Any other press, and every release, shows the results popup menu when the platform treats the
 * event as a popup trigger.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.StatusBar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

class FileDoubleClickListener extends MouseAdapter {
	
	final FileFindResultsPanel results;

	FileDoubleClickListener(FileFindResultsPanel results) {
		this.results = results;
	}
	
	public void mousePressed(MouseEvent event) {
		File[] files = results.getSelectedFiles();
		// A double press on a single directory does nothing; any other press, including a double
		// press with several files selected, goes to the popup check.
		if (event.getClickCount() == 2 && files != null && files.length == 1) {
			if (files[0].isFile()) {
				final DockUnit[] windows = WindowBar.getWindowsOfType(results, FileSystemWindow.class);
				if (windows.length < 1) {
					return;
				}
				final FileSystemWindow unit = (FileSystemWindow)windows[0];
				StatusBar statusBarTemp;
				WindowBar windowBar;
				// each provider may take over some of the files; those are not opened here
				for (final FileActionsProvider listener: (Vector<FileActionsProvider>)unit.fileListeners) {
					// copyFiles with false returns the files the provider handled, and the list
					// shrinks provider by provider; with files a and b and a provider returning a,
					// only b is offered to the next provider or opened.
					final File[] handled = listener.copyFiles(files, false);
					File[] newFiles = new File[0];
					for (final File file: files) {
						if (!CommonUtils.arrayContains(file, handled)) {
							newFiles = (File[])CommonUtils.appendToArray(newFiles, file);
						}
					}
					files = newFiles;
				}
				for (final File file: files) {
					// The container is looked up again for each file, and without one openFile
					// gets a null status bar.
					windowBar = WindowStateUtils.findContainer(results);
					statusBarTemp = (windowBar != null) ? windowBar.getDockingManager() : null;
					GuiUtils.openFile(file, results, statusBarTemp);
				}
			}
		} else {
			maybeShowPopup(event);
		}
	}
	
	public void mouseReleased(MouseEvent event) {
		maybeShowPopup(event);
	}
	
	private void maybeShowPopup(MouseEvent event) {
		if (event.isPopupTrigger()) {
			results.popupMenu.show(event.getComponent(), event.getX(), event.getY());
		}
	}
	
}
