/*
 * Prepares a ResourceEditorPanel for an asynchronous load, run as the first step of the
 * BackgroundWorker that loadResource builds before ContentLoader and ContentApplier. It locks user
 * input, shows a wait cursor and an indeterminate progress bar, and displays a loading message.
 */
package com.lf.commons.h.editor;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;

import java.awt.Cursor;

class LoadingTask
implements Runnable
{
	final MemoryMonitorPanel progressHandle;
	final DataSource resource;
	final ResourceEditorPanel editorPanel;

	LoadingTask(ResourceEditorPanel panel,
			MemoryMonitorPanel progressHandle,
			DataSource resource)
	{
		this.editorPanel = panel;
		this.progressHandle = progressHandle;
		this.resource = resource;
	}

	@Override
	public void run()
	{
		try
		{
			// Disable user input
			GuiUtils
			.setEnabledRecursive(this.editorPanel,false);
			// The recursive disable also turns off the panel itself, so the panel and the active
			// status holder are enabled again while the toolbar and editor stay locked.
			this.editorPanel.setEnabled(true);
			GuiUtils
			.setEnabledRecursive(this.editorPanel.getActiveHolder(),true);

			// Show wait cursor
			this.editorPanel.setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Prepare progress panel
			this.progressHandle.resetButton();
			this.progressHandle.getMemoryBar().setIndeterminate(true);

			// Show "loading..." message
			String message
			= CommonsContext.getDefaultTextWithReplacements(
					TableInitTask.class, "MSG_LOADING",
					new String[] {"(%target%)"},
					new String[] {
							FileUtils
							.escapeBackslashes(this.resource.getPath())
					});
			// The message text comes from TableInitTask's resources, with the escaped path put in
			// place of (%target%).
			this.editorPanel.getActiveHolder().showMessage(message);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
