package com.lf.commons.filebrowser2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;

import java.awt.Cursor;
import java.io.File;

/**
 * <p>Background task to indicate, that an asynchronous list load task has been
 * started, to enable display of a progressbar.</p>
 * <p>This is the first thing to happen before every asynchronous file load method
 * is actually triggered.</p>
 */
class FileBrowserStartRead 
implements Runnable 
{
	final MemoryMonitorPanel com;
	final File selectedDirectory;
	final FileBrowser that;
	FileBrowserStartRead(FileBrowser that, MemoryMonitorPanel com, File selectedDirectory){
		super();
		this.that = that;
		this.com = com;
		this.selectedDirectory = selectedDirectory;
	}
	public void run(){
		try {
			// Disables all children, then re-enables the panel itself so it still accepts cursor
			// changes and events.
			GuiUtils.setEnabledRecursive(that.host, false);
			that.host.setEnabled(true);
			
			that.host.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// com is null for synchronous loads or without a viewer; then only the cursor changes.
			if(com != null){
				com.resetButton();
				com.getMemoryBar().setIndeterminate(true);
				String display = CommonsContext.getDefaultTextWithReplacements(FileBrowser.class, "MSG_READING", new String[]{"(%dir%)"}, new String[]{FileUtils.escapeBackslashes(String.valueOf(selectedDirectory))});
				that.host.viewer.setStatus(display);
			}
		} catch(Exception ex){
			ex.printStackTrace();
			return;
		}
	}						
}
