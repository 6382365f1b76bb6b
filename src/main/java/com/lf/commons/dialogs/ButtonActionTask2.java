/*
 * Handles one ReleaseNotesDialog button event by matching its source by identity: the root pane
 * and the close button hide the dialog, the help button passes the dialog's helpId to
 * CommonsContext.notifySink, and any other source is ignored.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

/**
 * Runnable class to react to a button action.
 */
class ButtonActionTask2 implements Runnable
{
	
	final ActionEvent event;
	final ReleaseNotesDialog owner;

	ButtonActionTask2( ReleaseNotesDialog owner, ActionEvent e )
	{
		this.owner = owner;
		this.event = e;
	}

	@Override
	public void run()
	{
		// Get ourselves
		Object source = event.getSource();

		// Do the button
		if ( source == owner.getRootPane() )
		{
			// EscapeOnCloseListener gives its window-closing event the root pane as source.
			owner.setVisible( false );
		}
		else if ( source == owner.buttonClose_I18N )
		{
			owner.setVisible( false );
		}
		else if ( source == owner.buttonHelp )
		{
			CommonsContext.notifySink( owner.helpId );
		}
	}

}
