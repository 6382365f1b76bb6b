package com.lf.commons.layout;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.task.ui.TaskPanel;

class PreviewDialogCloser implements Runnable
{
	final PreviewRunner owner;
	
	PreviewDialogCloser(PreviewRunner owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		try
		{
			// Blocks the event thread for this delay, 2000 ms by default.
			Thread.sleep(((Integer)CommonsContext.getEventValueOrDefault("TaskDialogTimeout",2000)).intValue());
		}
		catch(Exception e)
		{
		}
		// Closes every TaskPanel of the window bar passed in as host.
		owner.dialog.closeAllOf(TaskPanel.class);
	}
}
