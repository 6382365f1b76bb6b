package com.lf.commons.scheduler;

// Waits until the task has stopped running and then removes it from the task manager
class DockWaiter implements Runnable
{
	final BackgroundTaskManager dock;
	final DatabaseLoggerTask owner;

	DockWaiter(DatabaseLoggerTask anOwner, BackgroundTaskManager aDock)
	{
		owner = anOwner;
		dock = aDock;
	}

	public void run()
	{
		try
		{
			// Wait
			while (dock.isRunning(owner.task))
			{
				// Polls every 10 ms. Any exception, including an interrupt, ends the wait without
				// removing the task.
				Thread.sleep(10);
			}
			// Dock
			dock.removeTask(owner.task);
		}
		catch (Exception e)
		{
		}
	}
}
