/*
 * Closes every TaskPanel of the runner's WindowBar after the TaskDialogTimeout, 2000 ms by
 * default.
 */
package com.lf.commons.layout;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.task.ui.TaskPanel;

class TaskDialogCloser implements Runnable
{
	final PrintTaskRunner owner;
	
	TaskDialogCloser(PrintTaskRunner owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		try
		{
			// This is queued with invokeLater, so the sleep blocks the event thread.
			Thread.sleep(((Integer)CommonsContext.getEventValueOrDefault("TaskDialogTimeout",2000)).intValue());
		}
		catch(Exception e)
		{
		}
		owner.dialog.closeAllOf(TaskPanel.class);
	}
}
