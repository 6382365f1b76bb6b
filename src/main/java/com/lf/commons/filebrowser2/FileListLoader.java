/*
 * Builds the file table rows for one directory and hands them to FileListFinisher through the
 * newContent vector that FileBrowser.loadDirectory passes to both. When the host has a selected
 * file type, only plain files are filtered, and directories always pass. On success exactly one
 * Object[][] is added, and a null directory adds an empty table. An exception empties the vector,
 * which the finisher treats as a read error and reports in the status line.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.filebrowser.FileSystemWindow;
import com.lf.commons.filesystem.node.FileNode;

import java.awt.Cursor;
import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * <p>Background task to load a directory listing asynchronously.</p>
 * <p>The table rows for the selected directory (including a parent directory entry,
 * if any) are collected and added as one element to <code>newContent</code>.
 * On errors <code>newContent</code> is left empty.</p>
 */
class FileListLoader 
implements Runnable 
{
	final File selectedDirectory;
	final Vector newContent;
	final FileBrowser that;
	FileListLoader(FileBrowser that, File selectedDirectory, Vector newContent){
		super();
		this.that = that;
		this.selectedDirectory = selectedDirectory;
		this.newContent = newContent;
	}
	public void run(){
		try {
			if(selectedDirectory != null){
				that.host.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				final File parentDir = selectedDirectory.getParentFile();
				final PatternFileFilter filter = that.host.getSelectedFileType();
				File[] newfiles = null;
				if(filter != null){
					newfiles = FileBrowser.filterFiles(selectedDirectory, filter);
				} else {
					newfiles = FileUtils.listFilesSafe(selectedDirectory);
				}
				newfiles = FileUtils.sortFilesDirectoriesFirst(newfiles, false);
				
				// Row 0 is reserved for the parent entry when one exists, so file i lands at row
				// i+offset; for example, three files in a non-root directory give four rows, with
				// the files at rows 1 to 3.
				int offset = ((parentDir != null) ? 1 : 0);
				Object[][] newrows = new Object[newfiles.length + offset][that.host.columnNames.length];
				
				Date lastModified;
				String descr;
				if(parentDir != null){
					lastModified = new Date(parentDir.lastModified());
					descr = FileBrowser.describeFile(parentDir);
					
					// The parent row shows the PARENT_DIR_FILE marker but takes its permissions,
					// size and date from the real parent directory.
					newrows[0][0] = FileNode.fromFileOrParent(FileSystemWindow.PARENT_DIR_FILE);
					newrows[0][1] = FileUtils.describePermissions(parentDir);
					newrows[0][2] = (parentDir.length());
					newrows[0][3] = descr;
					newrows[0][4] = lastModified;
				}
				
				for(int i=0; i<newfiles.length; i++){
					lastModified = new Date(newfiles[i].lastModified());
					descr = FileBrowser.describeFile(newfiles[i]);
					
					newrows[i+offset][0] = FileNode.fromFileOrParent(newfiles[i]);
					newrows[i+offset][1] = FileUtils.describePermissions(newfiles[i]);
					newrows[i+offset][2] = (newfiles[i].length());
					newrows[i+offset][3] = descr;
					newrows[i+offset][4] = lastModified;
				}
				
				newContent.addElement(newrows);
			} else {
				newContent.addElement(new Object[0][that.host.columnNames.length]);
			}
		} catch(Exception ex){
			ex.printStackTrace();
			newContent.removeAllElements();
		}
	}					
}
