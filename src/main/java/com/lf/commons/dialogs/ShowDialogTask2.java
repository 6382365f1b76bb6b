package com.lf.commons.dialogs;

/**
 * Simple callback clsss that shows the login dialog
 */
class ShowDialogTask2
	implements 
		Runnable
{
	/**
	 * The dialog to be shown
	 */
	final LoginDialog dialog;
	
	/**
	 * Creates a new callback
	 * 
	 * @param dialog the dialog to be shown
	 */
	ShowDialogTask2(LoginDialog dialog)
	{
		this.dialog = dialog;
	};//end constructor

	/**
	 * Just shows the dialog
	 */
	public void run()
	{
		// For a modal dialog this call blocks until the dialog is hidden again.
		dialog.setVisible(true);
	};//end method
};//end class
