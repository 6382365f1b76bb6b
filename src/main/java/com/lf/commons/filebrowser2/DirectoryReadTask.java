/*
 * Prepares the browser for a directory read by disabling the browser panel and everything inside
 * it, re-enabling only the panel itself and showing a wait cursor. When a memory monitor is given,
 * it also resets that monitor, sets its bar to indeterminate and shows the directory being read.
 * FileBrowserListener.listDirectory runs it before the loader and updater tasks.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Cursor;

import org.apache.commons.vfs2.FileObject;

class DirectoryReadTask implements Runnable {

	final MemoryMonitorPanel monitor;
	final FileObject directory;
	final FileBrowserListener owner;

	DirectoryReadTask(FileBrowserListener owner, MemoryMonitorPanel monitor, FileObject directory) {
		super();
		this.owner = owner;
		this.monitor = monitor;
		this.directory = directory;
	}

	@Override
	public void run() {
		try {
			// disable all interaction
			GuiUtils.setEnabledRecursive(owner.browser, false);
			// re-enable self
			owner.browser.setEnabled(true);
			owner.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// show progress only if panel exists
			if (monitor == null) {
				// The monitor is null when listing in the foreground or without a status panel, so
				// no progress or status message is shown.
				return;
			}

			monitor.resetButton();
			monitor.getMemoryBar().setIndeterminate(true);

			// show which directory is being read
			String sInfo = CommonsContext.getDefaultTextWithReplacements(FileBrowserListener.class,
					"MSG_READING", new String[]{"(%dir%)"}, new String[]{VFSUtils
							.getDisplayURIObfuscated(directory, owner.browser.getSelectedConnection())});
			owner.browser.statusPanel.showStatus(sInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
