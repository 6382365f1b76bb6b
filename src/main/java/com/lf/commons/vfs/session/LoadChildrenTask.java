/*
 * Reads the sorted children of one folder and appends them to a shared results vector as a single
 * array. It cancels any running tree task first. If the tab's current folder equals the requested
 * one and cached files exist, the cached array is appended instead of reading again. On an
 * exception nothing is appended, so results stays empty.
 */
package com.lf.commons.vfs.session;

import com.lf.vfslib.net.VFSUtils;

import java.awt.Cursor;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;

class LoadChildrenTask implements Runnable
{
	final FileObject folder;
	final Vector results;
	final VFSSessionTab browser;
	
	/**
	 * @param browser
	 * @param folder
	 * @param results
	 */
	LoadChildrenTask(final VFSSessionTab browser, final FileObject folder, final Vector results)
	{
		this.browser = browser;
		this.folder = folder;
		this.results = results;
	}
	
	@Override
	public void run()
	{
		try
		{
			this.browser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			if(this.browser.treeTask != null)
			{
				this.browser.treeTask.cancel();
			}
			
            if((this.browser.currentFolder != null) && this.browser.currentFolder.equals(this.folder) && (this.browser.currentFiles != null))
            {
                this.results.addElement(this.browser.currentFiles);
                CommonsContext.logMessage(Level.CONFIG, "Recycled directory contents for " + VFSUtils.getDisplayURIWithoutCredentials(this.folder, null) + " (createChildNodes)");
            }
            else
            {
				CommonsContext.logMessage(Level.CONFIG, "Reading directory " +  VFSUtils.getDisplayURIWithoutCredentials(this.folder, null));
                FileObject[] children = VFSUtils.getChildren(this.folder);
                
                // A null listing becomes an empty array, so results still gets one entry and the
                // folder shows as empty rather than as a read error.
                if(children == null) 
                {
                	children = new FileObject[0];
                }
                
                children = FileUtils.sortFileObjects(children, false);
	            this.results.addElement(children);
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
