package com.lf.commons.dialogs;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.vfs2.FileObject;

/**
 * Task that just adds a file row to the table
 */
class AddFileRowTask 
	implements 
		Runnable
{
	/**
	 * The vfs file representing the row to be added
	 */
	final FileObject file;
	
	/**
	 * The checker that found the file
	 */
	final UrlCheckTask checker;
	
	/**
	 * Creates a new task
	 *  
	 * @param checker the checker that found the file
	 * @param file the file to be added
	 */
	AddFileRowTask(UrlCheckTask checker, FileObject file)
	{
		this.checker = checker;
		this.file = file;
	};//end constructor

	/**
	 * Just add the row
	 */
	public void run() 
	{
		// Runs on the event thread, so changing the table data cannot race with painting.
		checker.dialog.addFile(file,checker.includeDirectories);
		((AbstractTableModel)checker.dialog.urlTable.getModel()).fireTableDataChanged();
		// Invalidate and repaint follow the model event so the new row appears at once.
		checker.dialog.urlTable.invalidate();
		checker.dialog.urlTable.repaint();
	};//end method
};//end class
