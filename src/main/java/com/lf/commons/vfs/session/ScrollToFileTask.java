/*
 * Finds the table row whose first-column node wraps the given file, comparing string forms. It
 * optionally selects that single row and scrolls it into view. Only the first match is used, and
 * if no row matches nothing happens.
 */
package com.lf.commons.vfs.session;

import java.awt.Rectangle;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.filesystem.node.FileNode;

class ScrollToFileTask implements Runnable
{
	final FileObject file;
	final boolean select;
	final VFSSessionTab browser;
	
	/**
	 * @param browser
	 * @param file
	 * @param select
	 */
	ScrollToFileTask(final VFSSessionTab browser, final FileObject file, final boolean select)
	{
		this.browser = browser;
		this.file = file;
		this.select = select;
	}
	
	@Override
	public void run()
	{
		FileObject item;
		
		for(int i = 0; i < this.browser.tableData.length; i++)
		{
            item = (FileObject)((FileNode)this.browser.tableData[i][0]).userObject;
            
            // String.valueOf lets a null file be compared as the text null instead of throwing.
            if((item).toString().equals(String.valueOf(this.file)))
            {
                if(this.select)
                {
                    this.browser.table.getSelectionModel().setSelectionInterval(i, i);
                }
                final java.awt.Rectangle r = this.browser.table.getCellRect(i, 0, true);
                this.browser.table.scrollRectToVisible(r);
                return;
            }
        }
	}
}
