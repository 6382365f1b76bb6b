package com.lf.commons.scheduler;

final class FreezeDelay implements Runnable
{
	final int seconds;

	FreezeDelay(int aSeconds)
	{
		seconds = aSeconds;
	}

	/**
	 * Sleeps for the given number of seconds.
	 */
	public void run()
	{
		try
		{
			// int arithmetic; for example, 5 seconds gives a sleep of 5000 ms.
			Thread.sleep(seconds * 1000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
