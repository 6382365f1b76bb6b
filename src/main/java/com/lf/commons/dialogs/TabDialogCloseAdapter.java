/*
 * Routes a window-closing event to the SupportDataChooser's action handler as an event from its
 * root pane with the command "allowEscapeOnKeyStroke".
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TabDialogCloseAdapter extends WindowAdapter
{
	final SupportDataChooser dialog;

	TabDialogCloseAdapter( SupportDataChooser dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void windowClosing( WindowEvent we )
	{
		dialog.actionHandler.actionPerformed( new ActionEvent( dialog.getRootPane(), 0, "allowEscapeOnKeyStroke" ) );
	}
}
