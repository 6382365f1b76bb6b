/*
 * Runs on the event thread after the background listing and puts the first element of the shared
 * results vector into the browser as its rows. When the vector is empty, it puts in an empty row
 * array and shows a status message instead. In every case it re-enables the browser, clears the
 * running listing and empties the vector. The five flags hold the enabled states of the edit,
 * connect, disconnect, user and password controls. They are needed because the recursive enable
 * below would otherwise switch all of them on.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * Last step of a VfsBrowserPanel listing, on the event thread: shows the rows read by
 * DirectoryListingLoader (or an empty table and a read error), then restores the interaction
 * states remembered before the listing.
 */
class ListingUpdater implements Runnable {

	final FileBrowserListener owner;
	final Vector results;
	final FileObject folder;
	final boolean edit, connect, disconnect, user, password;
	final MemoryMonitorPanel monitor;

	ListingUpdater(FileBrowserListener owner, Vector results, FileObject folder, boolean edit, boolean connect,
			boolean disconnect, boolean user, boolean password, MemoryMonitorPanel monitor) {
		this.owner = owner;
		this.results = results;
		this.folder = folder;
		this.edit = edit;
		this.connect = connect;
		this.disconnect = disconnect;
		this.user = user;
		this.password = password;
		this.monitor = monitor;
	}

	public void run() {
		VfsBrowserPanel browser = owner.browser;
		try {
			// An empty vector means the loader failed.
			if (results.isEmpty()) {
				if (browser.statusPanel != null) {
					browser.statusPanel.showStatus(CommonsContext.getDefaultTextWithReplacements(FileBrowserListener.class,
							"MSG_READ_ERROR", new String[] { "(%dir%)" },
							new String[] { VFSUtils.getDisplayURIObfuscated(folder, browser.getSelectedConnection()) }));
				}
				// Zero rows with the full column count keep later row reads in range.
				results.addElement(new Object[0][browser.columnNames.length]);
			}
			browser.fileTable.clearSelection();
			// FileTableModel reads these rows on every call, so the change event must follow the
			// assignment.
			browser.rows = (Object[][]) results.elementAt(0);
			((AbstractTableModel) browser.fileTable.getModel()).fireTableDataChanged();
			browser.fileTable.invalidate();
			browser.fileTable.repaint();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Everything is enabled first, so the five setters below can override single controls.
			GuiUtils.setEnabledRecursive(browser, true);
			browser.buttonEdit_I18N.setEnabled(edit);
			browser.buttonConnect_I18N.setEnabled(connect);
			browser.buttonDisconnect_I18N.setEnabled(disconnect);
			browser.textFieldUser_I18N.setEnabled(user);
			browser.textFieldPassword_I18N.setEnabled(password);
			if (monitor != null) {
				monitor.getMemoryBar().setIndeterminate(false);
				monitor.restoreButton();
			}
			browser.setCursor(Cursor.getDefaultCursor());
			// The task is cleared before updateButtons, so the buttons reflect that no listing is
			// running.
			owner.listingTask = null;
			owner.updateButtons();
			// The vector is emptied in every case, so no rows stay in it.
			results.removeAllElements();
		}
	}
}
