package com.lf.commons.scheduler;

import java.awt.Component;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.JDialog;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.swing.GuiUtils;

/**
 * A task that samples the stack of the AWT event dispatch thread. Make sure not to invoke any code in the context of
 * the EDT.<br>
 * <br>
 * If a hang is detected, the method <br>
 * public void onHang(Date aHangTime, StackTraceElement[] aStack) <br>
 * is called at most <b>every threshold millis</b> while the hang lasts.
 */
public class EdtHangMonitor implements Runnable
{
	/**
	 * The listener notified about hangs.
	 */
	protected HangListener listener = null;
	/**
	 * The number of milliseconds to wait till the component should be considered frozen.
	 */
	protected int thresholdMillis = 30000;
	/**
	 * The last observed EDT stack. It is used to check whether the EDT stack has changed since the last run. By default
	 * it is null.
	 */
	protected StackTraceElement[] lastStack = null;
	/**
	 * The time when the last stack was first seen or the hang was last reported.
	 */
	protected long lastTime = -1;

	/**
	 * A monitor created here has no listener; a hang report then fails inside the guarded call and
	 * is dropped.
	 */
	public EdtHangMonitor()
	{
	}

	/**
	 * Set the threshold in millis after which the frozen EDT is reported to the listener.
	 * 
	 * @param aThresholdMillis
	 *          the threshold value
	 */
	public void setThreshold(int aThresholdMillis)
	{
		// Make sure no one passes garbage
		if (aThresholdMillis < 0)
		{
			// Zero is allowed: every run that finds an unchanged, busy stack then reports it.
			throw new IllegalArgumentException("Threshold needs to be >= 0");
		}
		thresholdMillis = aThresholdMillis;
	}

	/**
	 * Samples the EDT stack and notifies the listener when the stack has not changed for the threshold time while the
	 * EDT is not waiting for events.
	 */
	public void run()
	{
		try
		{
			// Each run takes one sample, so detecting a hang needs repeated runs, each compared
			// with the sample before it.
			Thread t = GuiUtils.findEventQueueThread();
			if (t == null)
			{
				CommonsContext.logCommonsMessage(Level.WARNING, "Could not find the AWT event dispatch thread!");
				// The warning repeats on every run while no EDT exists; the stored state is left
				// untouched.
				return;
			}
			StackTraceElement[] newStack = t.getStackTrace();
			// Same as last time?
			if (!isSameStack(newStack, lastStack))
			{
				// A changed stack restarts the timer from now.
				lastStack = newStack;
				// The real time
				lastTime = System.currentTimeMillis();
			}
			else
			// The stack has not changed, the EDT may be stuck
			{
				// The real time
				long currentTime = System.currentTimeMillis();
				// The EDT is idle
				if (isWaitingForEvents(newStack))
				{
					// Nothing to do here
				}
				else
				// The EDT is working but is busy for a long time
				{
					// For example, a stack first seen at 10,000 ms with a 30,000 ms threshold and
					// unchanged at 40,000 ms gives 30,000 and is reported; the timer reset means
					// the next report comes no sooner than 70,000 ms.
					long difference = currentTime - lastTime;
					// Enough time has passed
					if (difference >= thresholdMillis)
					{
						// Notify the listener
						try
						{
							// The date is the time the stack was first seen or the time of the
							// previous report.
							listener.onHang(new Date(lastTime), lastStack);
						}
						// Avoid program death under all circumstances
						catch (Exception e)
						{
						}
						// Update the timer
						lastTime = System.currentTimeMillis();
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/*
	 * When there is no event in the queue (idle), the stack of the EDT starts either like this:
	 * java.lang.Object.wait(Native Method) java.lang.Object.wait(Object.java:485) java.awt.EventQueue.getNextEvent(EventQueue.java:314)
	 * or with sun.misc.Unsafe.park, LockSupport.park and ConditionObject.await followed by EventQueue.getNextEvent, or (Java 9
	 * and later) with jdk.internal.misc.Unsafe.park and frames of java.util.concurrent down to EventQueue.getNextEvent. The rest
	 * is not important for this method's business.
	 */
	private static boolean isWaitingForEvents(StackTraceElement[] aStack)
	{
		// Lengths are checked before indexing, so a stack shorter than either pattern counts as
		// busy.
		return (aStack.length >= 3 && matchesFrame(aStack[0], "java.lang.Object", "wait", true) && matchesFrame(aStack[1], "java.lang.Object", "wait", false) && matchesFrame(aStack[2],
				"java.awt.EventQueue", "getNextEvent", false)) || (aStack.length >= 4 && matchesFrame(aStack[0], "sun.misc.Unsafe", "park", true)
				&& matchesFrame(aStack[1], "java.util.concurrent.locks.LockSupport", "park", false) && matchesFrame(aStack[2],
				"java.util.concurrent.locks.AbstractQueuedSynchronizer$ConditionObject", "await", false) && matchesFrame(aStack[3], "java.awt.EventQueue", "getNextEvent", false))
				|| isParkedInGetNextEvent(aStack);
	}

	private static boolean isParkedInGetNextEvent(StackTraceElement[] aStack)
	{
		if (aStack.length == 0 || !matchesFrame(aStack[0], "jdk.internal.misc.Unsafe", "park", true))
		{
			return false;
		}
		for (int i = 1; i < aStack.length; i++)
		{
			if (matchesFrame(aStack[i], "java.awt.EventQueue", "getNextEvent", false))
			{
				return true;
			}
			if (!aStack[i].getClassName().startsWith("java.util.concurrent."))
			{
				return false;
			}
		}
		return false;
	}

	private static boolean isSameStack(StackTraceElement[] aNewStack, StackTraceElement[] anOldStack)
	{
		// At least one is null
		if (aNewStack == null || anOldStack == null)
		{
			// On the first run lastStack is null, so the stack counts as changed and the timer
			// starts.
			return false;
		}
		// Different stack lengths
		if (aNewStack.length != anOldStack.length)
		{
			return false;
		}
		for (int i = 0; i < aNewStack.length; i++)
		{
			// Only class, method and native flag are compared, so line numbers are ignored and the
			// same method at another line still counts as the same frame.
			if (!matchesFrame(aNewStack[i], anOldStack[i].getClassName(), anOldStack[i].getMethodName(), anOldStack[i].isNativeMethod()))
			{
				return false;
			}
		}
		return true;
	}

	private static boolean matchesFrame(StackTraceElement aFrame, String aClassName, String aMethodName, boolean isNative)
	{
		return (aFrame.getClassName().equals(aClassName) && aFrame.getMethodName().equals(aMethodName) && (aFrame.isNativeMethod() == isNative));
	}

	/**
	 * Creates an AWT event dispatch thread monitor. Each run of the returned task samples the EDT and calls the listener
	 * when the EDT has been busy with the same stack for at least the threshold time.
	 * 
	 * @param hangListener
	 *          the listener to be called when the event dispatch thread does not respond
	 * @param aThresholdMillis
	 *          the consideration delay in milliseconds
	 * 
	 * @throws NullPointerException
	 *           if the listener is null
	 * 
	 * @return the monitor task
	 */
	public static Runnable createMonitor(HangListener hangListener, int aThresholdMillis)
	{
		// Sanity test for illegal arguments
		if (hangListener == null)
		{
			throw new NullPointerException();
		}
		if (aThresholdMillis < 0)
		{
			throw new IllegalArgumentException("Threshold needs to be >= 0");
		}
		EdtHangMonitor toReturn = new EdtHangMonitor();
		toReturn.listener = hangListener;
		toReturn.thresholdMillis = aThresholdMillis;
		return toReturn;
	}

	/**
	 * Asks the user whether the calling thread should be put to sleep and, if so, blocks it until a freezer thread has
	 * slept for the given number of seconds.
	 * 
	 * @param aParent
	 *          the dialog parent
	 * @param aDelay
	 *          the sleep time in seconds
	 */
	public static void showHangDialog(Component aParent, int aDelay)
	{
		// Create the dialog
		ChoiceDialog dialog = ChoiceDialog.showWarning(aParent);
		CommonsContext.getInstance().applyMenuToDialog((JDialog) dialog);
		// Apply some changes
		dialog.createStandardButton(3).setText(CommonsContext.getTextForClass(EdtHangMonitor.class, "EDT_HANG"));
		dialog.createStandardButton(2);
		// Message
		String whatToDo = CommonsContext.getTextForClass(EdtHangMonitor.class, "EDT_HANG_MESSAGE");
		dialog.focusButton(0);
		dialog.setMessage(whatToDo);
		// Register the dialog under its event key while it is shown
		String eventKey = "Commons_EDTHang";
		CommonsContext.fireEvent(eventKey, dialog);
		// Blocks until the user chooses.
		int result = dialog.showAndGetResult();
		// We don't need this event listener any more
		CommonsContext.removeListener(eventKey);
		// The user does not want the freeze
		if (result == 1)
		{
			return;
		}
		// Start the freezer thread and wait for it to finish
		Thread freezer = new Thread(new FreezeDelay(aDelay), "[commons] EDT GUI Freezer");
		// join blocks the caller for about aDelay seconds; on the EDT this stalls the GUI for that
		// time.
		freezer.start();
		// This blocks the calling thread
		try
		{
			// An interrupt ends the wait early while the freezer keeps sleeping.
			freezer.join();
		}
		// Ignore completely all sorts of problems with the freezer tool
		catch (Exception e)
		{
		}
	}
}
