/*
 * Forwards a window-closing event to the SupportPanel's actionPerformed as an ActionEvent sourced
 * from that panel's root pane, with the command "allowEscapeOnKeyStroke".
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelDialogCloseAdapter extends WindowAdapter
{
	final SupportPanel dialog;

	PanelDialogCloseAdapter( SupportPanel dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void windowClosing( WindowEvent we )
	{
		dialog.actionPerformed( new ActionEvent( dialog.getRootPane(), 0, "allowEscapeOnKeyStroke" ) );
	}
}
