package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

import javax.swing.table.AbstractTableModel;

/**
 * Processes the button actions of the download dialog: selecting or
 * unselecting all the rows in the table, confirming, cancelling or
 * asking for help
 */
class SelectionActionTask
	implements 
		Runnable
{
	/**
	 * The owner dialog
	 */
	final DownloadDialog dialog;
	
	/**
	 * The action triggered by the button click
	 */
	final ActionEvent event;
	
	/**
	 * Creates a new task for the given selection
	 * 
	 * @param dialog the owner dialog
	 * @param event the action triggered when the button is clicked
	 */
	SelectionActionTask(DownloadDialog dialog, ActionEvent event)
	{
		this.dialog = dialog;
		this.event = event;
	};//end constructor

	/**
	 * Performs the logic of the button clicked
	 */
	public void run()
	{
		Object source = event.getSource();
		if (source == dialog.buttonSelectAll_I18N)
		{
			// Column 0 holds each row's boolean selection flag.
			for (int i=0;i<dialog.rows.length;i++)
			{
				dialog.rows[i][0] = true;
			}//end for
			((AbstractTableModel)dialog.urlTable.getModel()).fireTableDataChanged();
			dialog.urlTable.invalidate();
			dialog.urlTable.repaint();
			// Buttons depend on how many rows are selected, so they are refreshed after the
			// change.
			dialog.updateButtons();
		}				
		else	
		if (source == dialog.buttonSelectNone_I18N)
		{	
			for (int i=0;i<dialog.rows.length;i++)
			{
				dialog.rows[i][0] = false;
			}//end for
			((AbstractTableModel)dialog.urlTable.getModel()).fireTableDataChanged();
			dialog.urlTable.invalidate();
			dialog.urlTable.repaint();
			dialog.updateButtons();
		}
		else
		if (source == dialog.getRootPane() || source == dialog.buttonCancel_I18N)
		{
			// Result 2 marks cancellation and 1 marks confirmation; either one hides the dialog.
			dialog.result = 2;
			dialog.setVisible(false);
		}
		else
		if (source == dialog.buttonOK_I18N)
		{
			dialog.result = 1;
			dialog.setVisible(false);
		}
		else
		if (source == dialog.helpButton)
		{
			// Help keeps the dialog open and does not change result.
			CommonsContext.notifySink(dialog.helpId);
		}//end if			
	};//end method
};//end class
