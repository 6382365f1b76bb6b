package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener that sends the escape action when the window is closed.
 */
class EscapeOnCloseListener extends WindowAdapter
{
	final ReleaseNotesDialog owner;
	
	
	EscapeOnCloseListener( ReleaseNotesDialog owner )
	{
		this.owner = owner;
	}

	/**
	 * WindowListener method implementation.
	 */
	@Override
	public void windowClosing( WindowEvent e )
	{
		// Closing is routed through actionPerformed with the root pane as source, so it takes the
		// same path as escape.
		ActionEvent evt = new ActionEvent( owner.getRootPane(), 0,
				"allowEscapeOnKeyStroke" );
		owner.actionPerformed( evt );
	}

}
