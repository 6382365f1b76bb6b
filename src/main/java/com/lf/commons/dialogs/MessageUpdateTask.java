package com.lf.commons.dialogs;

/**
 * A simple callback to update the password label
 */
class MessageUpdateTask
	implements
		Runnable
{
	/**
	 * The dialog to be updated
	 */
	final LoginDialog dialog;
	
	/**
	 * The initial text for the label
	 */
	final String message;
	
	/**
	 * Creates a new task using the given data
	 * 
	 * @param dialog the dialog to be updated
	 * @param message the initial text for the label
	 */
	MessageUpdateTask(LoginDialog dialog, String message)
	{
		this.dialog = dialog;
		this.message = message;
	};//end constructor

	/**
	 * Just update the label
	 */
	@Override
	public void run()
	{
		// The message captured at construction is passed to setPassword unchanged; a null message
		// is forwarded as is.
		dialog.setPassword(message);
	};//end method
};//end class
