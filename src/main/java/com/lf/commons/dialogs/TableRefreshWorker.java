package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.message.MessageType;

import javax.swing.table.AbstractTableModel;

/**
 * The background worker responsible for refreshing the table
 */
class TableRefreshWorker
	extends BackgroundWorker 
{
	/**
	 * The owner refresher
	 */
	final TableRefresher owner;
	
	/**
	 * Creates a new instance with the given delay
	 * @param owner the owner refresher
	 * @param delay the delay
	 */
	TableRefreshWorker(TableRefresher owner, int delay) 
	{
		super(delay);
		this.owner = owner;
	}//end constructor
					
	/**
	 * Runs the dialog's show action while the progress bar is indeterminate
	 */
	@Override
	public Object doInBackground()
	{
		try 
		{
			// The bar stays indeterminate while showAction runs, because the amount of work is not
			// known.
			owner.owner.progressPanel.getIndicator().getProgressBar().setIndeterminate(true);
			owner.owner.updateButtons();
			// Exceptions are printed and swallowed, so beforeTask still runs and the bar is reset.
			owner.owner.showAction.run();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} //end try
		return null;
	}//end method

	/**
	 * Update all the visual elements of the dialog
	 */
	@Override
	public void beforeTask()
	{
		// Stops the indeterminate animation that was started before showAction.
		owner.owner.progressPanel.getIndicator().getProgressBar().setIndeterminate(false);
		// An empty rows array means nothing was found; the INFO message is shown with a timeout of
		// 10000.
		if (owner.owner.rows.length == 0)
		{
			String searchMessage = CommonsContext.getTextForClass(DownloadDialog.class,"DOWNLOAD_NO_FILES");
			owner.owner.progressPanel.setMessage(searchMessage,MessageType.INFO,10000);				
		}
		else
		{
			// Clearing the message removes any leftover progress or no-files text.
			owner.owner.progressPanel.setMessage("");
		}//end if
		
		((AbstractTableModel)owner.owner.urlTable.getModel()).fireTableDataChanged();
		owner.owner.urlTable.invalidate();
		owner.owner.urlTable.repaint();
		// Buttons are updated again because the row count and selection may have changed.
		owner.owner.updateButtons();
	}//end method
};//end class
