package com.lf.commons.dialogs;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This document listener gets notified whenever the watched document
 * gets modified, and updates the status of the "reset" button.
 */
class FilterDocumentListener
	implements 
		DocumentListener
{
	/**
	 * The owner dialog
	 */
	final OptionsDialog owner;
	
	/**
	 * Creates a new listener for the dialog given
	 * 
	 * @param dialog the dialog to manage
	 */
	FilterDocumentListener(OptionsDialog dialog)
	{
		owner = dialog;
	}//end constructor

	/**
	 * In this case do nothing
	 */
	public void changedUpdate(DocumentEvent event)
	{
		//do nothing
	}//end method

	/**
	 * Some text has been entered, so update the reset button
	 */
	public void insertUpdate(DocumentEvent event)
	{
		// Insert and remove cover every text edit, so the reset button follows the filter content.
		owner.updateResetButton();
	}//end method

	/**
	 * Some text has been deleted, so update the reset button
	 */
	public void removeUpdate(DocumentEvent event)
	{
		// Removal may leave the filter empty, so the button state is recomputed here as well.
		owner.updateResetButton();
	}//end method

}//end class
