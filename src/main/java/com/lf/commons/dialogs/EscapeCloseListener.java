package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener to detect window-closing events and forward them as an
 * "allowEscapeOnKeyStroke" action, so that it's processed in the
 * same place as if the ESCAPE key had been pressed
 */
class EscapeCloseListener
	extends
		WindowAdapter
{
	/**
	 * The owner dialog
	 */
	final LoginDialog dialog;
	
	/**
	 * Creates a new listener using the given dialog
	 * 
	 * @param dialog the dialog
	 */
	EscapeCloseListener(LoginDialog dialog)
	{
		this.dialog = dialog;
	};//end constructor

	/**
	 * Just forward the window closing event as an action
	 */
	@Override
	public void windowClosing(WindowEvent e)
	{
		// The root pane is the source, which the action task treats like Cancel, so closing the
		// window stores result 2 and hides the dialog.
		dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0,"allowEscapeOnKeyStroke"));
	};//end method
};//end class
