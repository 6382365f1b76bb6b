package com.lf.commons.dialogs;

/**
 * Simple callback class which just invokes "configure"
 * in the dialog with the given arguments
 */
class ShowPathTask
	implements 
		Runnable
{
	/**
	 * The panel instance we should call back
	 */
	final ConfirmPanelDialog dialog;
	
	/**
	 * The path to pass to the dialog
	 */
	final String path;
	
	/**
	 * The flag to pass to the dialog
	 */
	final boolean flag;
	
	/**
	 * Creates a new instance using the arguments given
	 * 
	 * @param dialog the panel instance we should call back
	 * @param path the path to pass to the dialog
	 * @param flag the flag to pass to the dialog
	 */
	ShowPathTask(ConfirmPanelDialog dialog, String path, boolean flag)
	{
		this.dialog = dialog;
		this.path = path;
		this.flag = flag;
	};//end constructor

	/**
	 * Just call the "configure" method in the panel dialog, passing the arguments specified
	 */
	public void run()
	{
		// Path and flag are passed exactly as captured at construction, letting configure run
		// later on the thread that executes this task.
		dialog.configure(path,flag);
	};//end method
};//end class
