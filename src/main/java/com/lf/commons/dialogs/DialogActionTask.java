package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

/**
 * A simple callback to perform the dialog logic
 */
class DialogActionTask
	implements 
		Runnable
{
	/**
	 * The dialog who owns this instance
	 */
	final LoginDialog dialog;
	
	/**
	 * The original event to be processed
	 */
	final ActionEvent event;
	
	/**
	 * Creates a new processor for the given dialog and action event
	 * 
	 * @param dialog the dialog
	 * @param event the event to process
	 */
	DialogActionTask(LoginDialog dialog, ActionEvent event)
	{
		this.dialog = dialog;
		this.event = event;
	};//end constructor

	/**
	 * This method checks which subcomponent actually fired the event
	 * and naturally enough, performs the correct logic
	 */
	@Override
	public void run()
	{
		Object source = event.getSource();
		// Identity comparison against the dialog's own components; a root-pane source comes from a
		// window close or ESCAPE and counts as Cancel.
		if (source == dialog.getRootPane() || source == dialog.buttonCancel_I18N)
		{
			// 2 means cancelled and 1 means confirmed; callers read result after the dialog is
			// hidden.
			dialog.result = 2;
			dialog.setVisible(false);
		}
		else
		if (source == dialog.buttonOK_I18N)
		{
			dialog.result = 1;
			dialog.setVisible(false);
		}
		else
		if (source == dialog.helpButton)
		{
			// Help leaves the dialog open and result unchanged.
			CommonsContext.notifySink(dialog.helpTopic);
		}//end if			
	};//end method
};//end class
