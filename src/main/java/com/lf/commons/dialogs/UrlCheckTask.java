package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.message.MessageType;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSFileSystemManager;
import com.lf.vfslib.net.VFSUtils;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/**
 * Checks the given URLs and adds every readable file found to the dialog's table.
 * Table changes are scheduled on the event dispatching thread.
 */
class UrlCheckTask
	implements 
		Runnable
{
	/**
	 * The dialog to manage
	 */
	final DownloadDialog dialog;
	
	/**
	 * The raw URLs to be checked
	 */
	final String[] urls;
	
	/**
	 * The flag passed along when adding each file
	 */
	final boolean includeDirectories;
	
	/**
	 * Creates a new default instances
	 * 
	 * @param dialog the owner dialog that will be checking for files
	 * @param urls the URLs to be checked for availability
	 * @param includeDirectories the flag passed along when adding each file
	 */
	UrlCheckTask(DownloadDialog dialog, String[] urls, boolean includeDirectories)
	{
		this.dialog = dialog;
		this.urls = urls;
		this.includeDirectories = includeDirectories;
	};//end constructor

	/**
	 * Check every URL, stopping early once the dialog is no longer visible. 
	 */
	public void run()
	{
		try
		{
			VFSFileSystemManager manager = VFSLibSettings.getManagerNetwork();
		
			for (int i=0;i<urls.length;i++)
			{								
				// Indexes in the message are 1-based, for example "2" of "5" while checking
				// urls[1].
				String checking = CommonsContext.getDefaultTextWithReplacements(DownloadDialog.class,
																		   "CHECKING",
																		   new String[] {"%index%","%count%"},
																		   new String[] {String.valueOf(i+1),String.valueOf(urls.length)});				
				dialog.progressPanel.setMessage(checking,MessageType.PROGRESS);
				CommonsContext.logMessage(Level.CONFIG,"Checking URL " + urls[i]);
				try
				{
					// A resolution failure for a single URL is swallowed so that checking goes on
					// with the next URL.
					FileObject file = manager.resolveFile(urls[i]);
					// Only readable regular files are added; directories and unreadable entries
					// are skipped.
					if (VFSUtils.isFile(file,false) && file.isReadable())
					{
						// Table changes are handed to the event thread because this loop runs on a
						// background thread.
						SwingUtilities.invokeLater(new AddFileRowTask(this,file));
					}//end if
				} 
				catch (Exception e)
				{
					//just ignore
				}//end try
				// Checked after each URL, so closing the dialog stops the loop once the current
				// URL is done.
				if (!dialog.isVisible())
				{
					break;
				}//end if
			}//end for
		}
		catch (Exception e)
		{
			// A failure outside the per-URL handling, such as getting the manager, ends all
			// checking.
			e.printStackTrace();
		}//end try
	};//end method
};//end class
