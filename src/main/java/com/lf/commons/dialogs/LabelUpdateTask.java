package com.lf.commons.dialogs;

/**
 * Simple callback to update the user label
 */
class LabelUpdateTask
	implements
		Runnable
{
	/**
	 * The dialog to be updated
	 */
	final LoginDialog dialog;
	
	/**
	 * The initial text for the user label
	 */
	final String label;
	
	/**
	 * Creates a new task using the given data
	 * 
	 * @param dialog the dialog to be updated
	 * @param label the initial text for the label
	 */
	LabelUpdateTask(LoginDialog dialog, String label)
	{
		this.dialog = dialog;
		this.label = label;
	};//end constructor

	/**
	 * Just update the user label
	 */
	@Override
	public void run()
	{
		// This runs whenever the task is executed, so the label shows the text captured when the
		// task was built, not any later value.
		dialog.setUser(label);
	};//end method
};//end class
