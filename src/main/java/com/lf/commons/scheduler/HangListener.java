package com.lf.commons.scheduler;

import java.util.Date;

/**
 * Called on the thread running the monitor; the monitor ignores exceptions thrown from onHang.
 */
public interface HangListener
{
	/**
	 * Called whenever the thread is stopped for more than a specific number of milliseconds.
	 * 
	 * @param aStartDate
	 *          the date since when the thread has shown the same stack, or when the hang was last reported
	 * @param aStack
	 *          the stack trace of the stopped thread. It can be used to determine the very place where the program is
	 *          stuck.
	 */
	public void onHang(Date aStartDate, StackTraceElement[] aStack);
}
