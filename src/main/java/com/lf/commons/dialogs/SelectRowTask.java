/*
 * doInBackground polls every 100 ms until the owner dialog is showing. beforeTask selects the
 * given product row and, when change-log entries exist, the first entry. The type argument goes to
 * BackgroundWorker unchanged.
 */
package com.lf.commons.dialogs;

import com.lf.commons.swing.BackgroundWorker;

/**
 * Task for delayed selection.
 */
class SelectRowTask extends BackgroundWorker
{
	
	final int row;
	final ReleaseNotesDialog owner;

	SelectRowTask( ReleaseNotesDialog owner, int type, int row )
	{
		super( type );
		this.owner = owner;
		this.row = row;
	}

	@Override
	public Object doInBackground()
	{
		try
		{
			// Wait until the dialog is showing
			while ( owner.isShowing() == false )
				Thread.sleep( 100 );
		}
		catch ( Exception e )
		{}
		return null;
	}

	@Override
	public void beforeTask()
	{
		owner.tableProducts.getSelectionModel().setSelectionInterval( row, row );
		// This guard avoids selecting row 0 in an empty entries table.
		if ( owner.entryRows.length > 0 )
			owner.tableEntries.getSelectionModel().setSelectionInterval( 0, 0 );
	}

}
