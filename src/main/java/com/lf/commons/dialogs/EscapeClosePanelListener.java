package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener to detect window-closing events and forward them as an
 * "allowEscapeOnKeyStroke" action, so that it's processed in the
 * same place as if the ESCAPE key had been pressed
 */
class EscapeClosePanelListener
	extends
		WindowAdapter
{
	/**
	 * The owner dialog
	 */
	final ConfirmPanelDialog dialog;

	/**
	 * Creates a new listener for the dialog given
	 * 
	 * @param dialog the dialog owner
	 */
	EscapeClosePanelListener(ConfirmPanelDialog dialog)
	{
		this.dialog = dialog;
	};//end constructor

	/**
	 * Just forward the window closing event as an action
	 */
	@Override
	public void windowClosing(WindowEvent e)
	{
		// Closing the window is turned into the same root-pane action that ESCAPE produces, so it
		// ends with result 2.
		dialog.actionPerformed(new ActionEvent(dialog.getRootPane(), 0,"allowEscapeOnKeyStroke"));
	};//end method
};//end class
