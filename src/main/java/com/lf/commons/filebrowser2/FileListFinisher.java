package com.lf.commons.filebrowser2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;

import java.awt.Cursor;
import java.io.File;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Background task to finish a loaded directory listing asynchronously.</p>
 * <p>The rows collected in {@link #newContent} are put into the file table of the
 * {@link FileSystemPanel}, and the UI state changed at the start of the load is restored.</p>
 */
class FileListFinisher 
implements Runnable 
{
	final Vector newContent;
	final File newroot;
	final MemoryMonitorPanel com;
	final FileBrowser that;
	FileListFinisher(FileBrowser that, Vector newContent, File newroot, MemoryMonitorPanel com){
		super();
		this.that = that;
		this.newContent = newContent;
		this.newroot = newroot;
		this.com = com;
	}
	public void run(){
		try {
			// A listing that a later selection has overtaken (the directory tree selects the root
			// before the chosen folder) is not shown.
			if(newroot != that.currentDirectory){return;}
			// Empty means the loader failed; an empty table is put in its place so element 0
			// always exists below.
			if(newContent.isEmpty()){
				String display = CommonsContext.getDefaultTextWithReplacements(FileBrowser.class,"MSG_READ_ERROR", new String[]{"(%dir%)"}, new String[]{FileUtils.escapeBackslashes(String.valueOf(newroot))});
				that.host.viewer.setStatus(display);
				// Add an empty row!
				newContent.addElement(new Object[0][that.host.columnNames.length]);
			}
			
			// Old row indices would point into the new rows, so the selection is dropped first.
			if(newroot != null){that.host.fileTable.clearSelection();}
			
			Object[][] content = (Object[][])newContent.elementAt(0);
			that.host.rows = content;
			
			((AbstractTableModel)that.host.fileTable.getModel()).fireTableDataChanged();
			that.host.fileTable.invalidate();
			that.host.fileTable.repaint();
		} catch(Exception ex){
			ex.printStackTrace();
		} finally {
			// Runs even after an exception so the panel is never left disabled with a wait cursor.
			GuiUtils.setEnabledRecursive(that.host, true);
			if(com != null){
				com.getMemoryBar().setIndeterminate(false);
				com.restoreButton();
				that.host.viewer.setStatus((String)null);
			}
			that.host.setCursor( Cursor.getDefaultCursor() );
			that.updateButtonStates();
			// Clearing the reference marks that no load is running.
			that.loadTask = null;		
			
			// Emptied so the shared vector holds no stale rows once the table owns them.
			newContent.removeAllElements();
		}
	}
}
