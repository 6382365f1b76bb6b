package com.lf.commons.scheduler;

import java.beans.Beans;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Used to schedule runnable tasks using a cron-style manner. Tasks can be
 * added which will then be checked periodically to see whether their execution
 * plan applies to the current time slot. If one does all tasks in this time
 * slot will be launched in their own thread.
 *<br>A new plan is added by using <code>addPlan</code> and removed by using
 * one of the <code>removePlan[x]</code> methods.
 *<br>To start the scheduler the <code>start</code> method must be called. This
 * will launch a thread which executes the scheduler loop. To create a
 * standalone loop without a thread call the <code>createLoop</code> method
 * which can then be added to an external thread.
 *<br>To stop the scheduler you will have to call <code>stop</code> in case it
 * is running on its own thread or just not execute its loop anymore via the
 * external thread.
 */
public class CronTaskManager extends Object {


	/** Hold all registered plans */
	protected Hashtable	plans		= null;


	/** Used to create unique task identifiers */
	protected int counter					= 0;


	/** Defines the poll interval of the thread in milliseconds */
	int pollIntervalMillis					= 1 * 1000;


	/** Thread priority to use */
	private int threadPriority				= Thread.MIN_PRIORITY;


	/** If != null a running scheduler loop */
	Thread thread								= null;


	/** Gets set to the last minute that has been checked */
	int lastMinute							= -1;


	/** Holds the name of the task manager as passed during construction */
	private String name;


	/**
	* This Bean is for design-time use only.
	*/
	public CronTaskManager()
	throws InstantiationException {
		super();
		// The map is created before the design-time check, so finalize still finds a non-null
		// container when construction fails.
		plans = new Hashtable( 0);

		if ( !Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}


	/**
	* Constructs an empty task manager with the specified (optional)
	* name for the main management thread.
	* @param name			the name of the management thread (may be null)
	*/
	public CronTaskManager( final String name) {
		super();

		plans = new Hashtable( 0);
		this.name = name != null ? name : "Cron Task Manager";
	}


	/**
	* Called by the garbage collector when the object reference is about
	* to be removed.
	* @throws <code>Throwable</code> when the finalisation fails
	*/
	protected void finalize()
	throws Throwable {
		super.finalize();

		// FLUSH CONTAINER
		if ( plans != null) {
			plans.clear();
		}

		// STOP THREAD (IF ANY)
		try {
			// The thread may be null; the resulting NullPointerException is swallowed on purpose.
			thread.interrupt();
		} catch ( Exception e) {
		}
	}


	/**
	* Adds the specified execution plan to the internal container. The
	* plan will take effect immediately (if the execution loop runs).
	* @param plan			the plan to add (may not be null)
	* @return String		the identifier of the plan
	* @throws <code>NullPointerException</code> if the plan is null
	*/
	public synchronized String addPlan( CronPlan plan) {
		if ( plan == null) throw new NullPointerException();
		// Identifiers are increasing decimal strings starting at "1", and removed IDs are never
		// handed out again.
		counter++;
		String id = String.valueOf( counter);
		plans.put( id, plan);
		return id;
	}


	/**
	* Removes the plan with the specified identifier.
	* @param id				the identifier of the plan to remove
	* @return Plan			the removed plan (or null if not found)
	*/
	public synchronized CronPlan removePlan( String id) {
		return (CronPlan) plans.remove( id);
	}


	/**
	* Removes the specified instance of the plan. This method is good
	* if you need to remove a plan object but don't know its
	* identifier.
	* @param plan						the instance to remove
	* @return CronPlan	the removed plan (or null if not found)
	*/
	public synchronized CronPlan removePlanInstance( CronPlan plan) {
		String id;
		CronPlan tmp;
		Enumeration keys = plans.keys();
		while ( keys.hasMoreElements()) {
			id = (String) keys.nextElement();
			tmp = (CronPlan) plans.get( id);
			// Plans are matched by reference, not by equalsPlan, so an equal but distinct plan is
			// not removed.
			if ( tmp == plan) {
				return (CronPlan) plans.remove( id);
			}
		}
		return null;
	}


	/**
	* Starts the thread.
	*/
	public synchronized void start() {
		// A second start while a loop thread exists does nothing.
		if ( thread != null) return;
		Runnable eventLoop = createLoop( true);
		thread = new Thread( eventLoop, "[commons] " + name);
		thread.setPriority( threadPriority);
		thread.start();
	}


	/**
	* Stops the execution thread.
	*/
	public synchronized void stop() {
		try {
			// Interrupting breaks the loop out of its sleep; the loop's own catch then clears the
			// thread and minute state again.
			thread.interrupt();
		} catch ( Exception e) {
		}
		thread		= null;
		// Resetting to -1 makes the next loop take the current minute as already handled, so tasks
		// due in that minute are skipped.
		lastMinute	= -1;
	}


	/**
	* Returns a loop that can be run by a Thread.
	* The loop itself will check for plan execution times and launch
	* separate threads next to the original one.
	* @param repeat		if <code>true</code> the event loop will be a
	* 						continuous loop. If <code>false</code> the loop
	* 						will be run only once.
	* @return Runnable	pre-wrapped to be started as a thread
	*/
	public Runnable createLoop( boolean repeat) {
		return new CronLoop( this, repeat);
	}


	/**
	* Returns a list of all registered plan identifiers or a zero-element
	* array if no plans are currently registered.
	* @return String[]
	*/
	public String[] getPlanIds() {
		Vector keys = new Vector( 3);
		try {
			Enumeration k = plans.keys();
			while ( k.hasMoreElements()) {
				keys.addElement( k.nextElement());
			}
		} catch ( Exception e) {
			keys.removeAllElements();
		}
		// Keys are sorted as strings, so "10" comes before "2".
		Collections.sort( keys);
		String[] values = new String[ keys.size()];
		for ( int x = 0; x < values.length; ++ x) {
			values[ x] = (String) keys.elementAt( x);
		}
		keys.removeAllElements();
		return values;
	}


	/**
	* Returns the plan object with the given identifier
	* or null if not found.
	* @return CronPlan
	*/
	public CronPlan getPlan( String id) {
		return (CronPlan) plans.get( id);
	}


}
