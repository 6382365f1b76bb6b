package com.lf.commons.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener for hiding the dialog on close as opposed to disposing of it.
 */
class HideOnCloseListener extends WindowAdapter
{
	
	final VfsFileDialog owner;
	
	HideOnCloseListener( VfsFileDialog owner )
	{
		this.owner = owner;
	}

	/**
	 * WindowListener method implementation.
	 */
	@Override
	public void windowClosing( WindowEvent e )
	{
		// Hiding rather than disposing keeps the dialog reusable and its state readable.
		owner.setVisible( false );
	}

}
