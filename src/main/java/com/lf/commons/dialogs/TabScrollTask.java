package com.lf.commons.dialogs;

import java.awt.Rectangle;

/**
 * Runnable that scrolls the chooser's sections panel to its top-left corner by asking for a 1x1
 * rectangle at the origin to be visible.
 */
class TabScrollTask implements Runnable
{
	final SupportDataChooser dialog;

	TabScrollTask( SupportDataChooser dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		dialog.sectionsPanel.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ) ); // scroll to top of panel
	}
}
