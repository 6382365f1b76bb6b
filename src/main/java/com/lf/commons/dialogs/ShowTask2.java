package com.lf.commons.dialogs;

/**
 * Helper to show dialog on dispatch thread.
 */
class ShowTask2 implements Runnable
{
	
	final ReleaseNotesDialog owner;
	
	ShowTask2( ReleaseNotesDialog owner )
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Meant to run on the event dispatch thread.
		owner.setVisible( true );
	}

}
