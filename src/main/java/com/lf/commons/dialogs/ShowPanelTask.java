package com.lf.commons.dialogs;

/**
 * A simple callback that just makes the dialog visible
 *
 */
class ShowPanelTask
	implements 
		Runnable
{
	/**
	 * The dialog to be displayed
	 */
	final ConfirmPanelDialog dialog;
	
	/**
	 * Creates a new callback for the dialog given
	 * 
	 * @param dialog the dialog
	 */
	ShowPanelTask(ConfirmPanelDialog dialog)
	{
		this.dialog = dialog;
	};//end constructor

	/**
	 * Just make the dialog visible
	 */
	public void run()
	{
		// Showing is wrapped in a task so it can be queued after configure on the same thread.
		dialog.setVisible(true);
	};//end method
};//end class
