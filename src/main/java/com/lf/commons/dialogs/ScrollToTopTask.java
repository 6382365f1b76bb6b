/*
 * Scrolls the owner's notes area to its top-left corner by asking it to show an empty rectangle at
 * the origin.
 */
package com.lf.commons.dialogs;

import java.awt.Rectangle;

/**
 * Scroll to top.
 */
class ScrollToTopTask implements Runnable
{
	
	final ReleaseNotesDialog owner;

	ScrollToTopTask( ReleaseNotesDialog owner )
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		Rectangle r = new Rectangle( 0, 0, 0, 0 );
		owner.notesArea.scrollRectToVisible( r );
	}

}
