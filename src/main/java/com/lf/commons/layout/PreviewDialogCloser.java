/*
 * Closes every TaskPanel of the runner's WindowBar after a configurable delay, using a one-shot
 * Swing timer; PreviewRunner queues it once the preview or no-pages step has finished.
 */
package com.lf.commons.layout;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.task.ui.TaskPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Timer;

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
		// Stays 0 if the timeout lookup throws, so the timer then fires at once.
		int delay = 0;
		try
		{
			// Waits this delay without blocking the event thread, 2000 ms by default.
			delay = ((Integer)CommonsContext.getEventValueOrDefault("TaskDialogTimeout",2000)).intValue();
		}
		catch(Exception e)
		{
		}
		Timer timer = new Timer(delay, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				owner.dialog.closeAllOf(TaskPanel.class);
			}
		});
		timer.setRepeats(false);
		timer.start();
	}
}
