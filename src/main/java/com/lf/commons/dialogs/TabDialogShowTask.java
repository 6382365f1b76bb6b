/*
 * Runnable that shows the given SupportDataChooser when run.
 */
package com.lf.commons.dialogs;

class TabDialogShowTask implements Runnable
{
	final SupportDataChooser dialog;

	TabDialogShowTask( SupportDataChooser dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		dialog.setVisible( true );
	}
}
