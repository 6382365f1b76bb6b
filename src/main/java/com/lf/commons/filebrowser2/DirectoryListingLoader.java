/*
 * Builds the file table rows for one folder off the event thread and passes them through a shared
 * vector that ListingUpdater reads afterwards. On success the vector gets one Object[][] element;
 * on any exception it is emptied, which the updater treats as a read error. Only columns 0 to 4
 * are filled: node, permissions, size, type label and modification date.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.vfs.session.FileBrowserController;
import com.lf.commons.vfs.session.VFSSessionTab;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Cursor;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;

/**
 * Background step of a VfsBrowserPanel listing: builds the table rows of the folder (a parent
 * entry first, if any; files filtered by the selected site) and adds them to the results as one
 * element. On errors the results are left empty.
 */
class DirectoryListingLoader implements Runnable {

	final FileBrowserListener owner;
	final FileObject folder;
	final Vector results;

	DirectoryListingLoader(FileBrowserListener owner, FileObject folder, Vector results) {
		this.owner = owner;
		this.folder = folder;
		this.results = results;
	}

	public void run() {
		try {
			owner.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			PatternFileFilter site = owner.browser.getSelectedSite();
			// With a site selected, children are listed through its filter; otherwise every child
			// is listed.
			FileObject[] children = (site != null) ? FileBrowserListener.listChildren(folder, site) : VFSUtils.getChildren(folder);
			// A null listing is handled like an empty folder.
			if (children == null) {
				children = new FileObject[0];
			}
			children = FileUtils.sortFileObjects(children, false);
			FileObject parent = folder.getParent();
			// The parent row takes index 0 and shifts each child down by one; e.g. three children
			// in a subfolder give four rows, with child 0 at row 1.
			int offset = (parent != null) ? 1 : 0;
			Object[][] rows = new Object[children.length + offset][owner.browser.columnNames.length];
			if (parent != null) {
				// The node in the parent row is built from VFSSessionTab.dummyRoot, while columns
				// 1 to 4 of that row describe the real parent.
				rows[0][0] = FileNode.fromFileObjectWithConnection(VFSSessionTab.dummyRoot, owner.browser.getSelectedConnection());
				rows[0][1] = VFSUtils.getDRWX(parent);
				rows[0][2] = VFSUtils.getLength(parent, 0L);
				rows[0][3] = FileBrowserController.getEntryTypeLabel(parent);
				rows[0][4] = new Date(VFSUtils.lastModified(parent, 0));
			}
			for (int i = 0; i < children.length; i++) {
				rows[i + offset][0] = FileNode.fromFileObjectWithConnection(children[i], owner.browser.getSelectedConnection());
				rows[i + offset][1] = VFSUtils.getDRWX(children[i]);
				rows[i + offset][2] = VFSUtils.getLength(children[i], 0L);
				rows[i + offset][3] = FileBrowserController.getEntryTypeLabel(children[i]);
				rows[i + offset][4] = new Date(VFSUtils.lastModified(children[i], 0));
			}
			// Rows are added only after every row is built, so a failure part way through adds
			// nothing.
			results.addElement(rows);
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing leaves the vector empty, which is the updater's error signal.
			results.removeAllElements();
		}
	}
}
