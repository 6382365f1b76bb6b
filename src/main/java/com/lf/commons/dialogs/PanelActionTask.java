package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

/**
 * When a dialog button is selected or a key is pressed, this class
 * becomes the one responsible for processing the event
 */
class PanelActionTask
	implements 
		Runnable
{
	/**
	 * The owner dialog
	 */
	final ConfirmPanelDialog dialog;
	
	/**
	 * The event to process
	 */
	final ActionEvent event;
	
	/**
	 * Creates a new event processor for the given dialog and event
	 * 
	 * @param dialog the dialog to manage
	 * @param event the events
	 */
	PanelActionTask(ConfirmPanelDialog dialog, ActionEvent event)
	{
		this.dialog = dialog;
		this.event = event;
	};//end constructor

	/**
	 * Checks the source of the event and processes accordingly
	 */
	public void run()
	{
		Object source = event.getSource();
		// A root-pane source means window close or ESCAPE, so it is handled the same as Cancel.
		if (source == dialog.getRootPane() || source == dialog.buttonCancel_I18N)
		{
			dialog.result = 2;
			dialog.setVisible(false);
		}
		else
		if (source == dialog.buttonOK_I18N)
		{
			// Result 1 marks confirmation; hiding the dialog releases a modal setVisible(true)
			// caller.
			dialog.result = 1;
			dialog.setVisible(false);
		}
		else
		if (source == dialog.helpButton)
		{
			// Help does not close the dialog.
			CommonsContext.notifySink(dialog.helpTopic);
		}//end if			
	};//end method
};//end class
