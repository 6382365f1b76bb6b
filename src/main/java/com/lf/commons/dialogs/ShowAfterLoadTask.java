package com.lf.commons.dialogs;

import javax.swing.SwingUtilities;

/**
 * Class responsible for just showing the dialog
 */
class ShowAfterLoadTask
	implements 
		Runnable
{
	/**
	 * The callback to be processed
	 */
	final Runnable callback;
	
	/**
	 * The dialog who owns this instance
	 */
	final DownloadDialog dialog;	
	
	/**
	 * Creates a new instance using the callback specified
	 * 
	 * @param dialog the dialog to manage
	 * @param callback the action callback
	 */
	ShowAfterLoadTask(DownloadDialog dialog, Runnable callback)
	{
		this.dialog = dialog;
		this.callback = callback;
	};//end constructor

	/**
	 * Just show the dialog, scheduling the callback first if the dialog has a show action
	 */
	public void run()
	{
		if (dialog.showAction != null)
		{
			// Queued before the modal setVisible blocks, so the callback runs on the event thread
			// once the dialog is showing.
			SwingUtilities.invokeLater(callback);
		}//end if
		// When showAction is null no callback is queued and the dialog is only shown.
		dialog.setVisible(true);
	};//end method
};//end class
