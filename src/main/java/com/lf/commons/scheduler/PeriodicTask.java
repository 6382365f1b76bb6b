package com.lf.commons.scheduler;

import java.util.Date;

/**
 * A task run again and again by a {@link PeriodicTaskManager}, every <code>interval</code>
 * seconds, in a thread of the given priority.
 */
public class PeriodicTask {


	/** The code to execute */
	private Runnable runnable;


	/** An optional description of the task */
	private String description;


	/** An optional name of the task */
	private String name;


	/** The interval between two runs, in seconds */
	private int interval;


	/** Holds the thread priority to use (between 1 and 10 inclusive) */
	private int priority;


	/** Whether the first run is due at once, instead of one interval after creation */
	private boolean runImmediately;


	/** The time the first run is due if the task does not run immediately */
	private Date startTime;


	/** Date of last execution or null if never executed */
	private Date lastRun;


	/** Keeps track of how many times the task has been executed */
	private int executionCount;


	/**
	 * Creates a periodic task.
	 * @param runnable the code to execute (may not be null)
	 * @param description an optional description
	 * @param name an optional name
	 * @param interval the interval between two runs, in seconds
	 * @param priority the Thread priority of the task (1-10 inclusive)
	 * @param runImmediately whether the first run is due at once
	 */
	public PeriodicTask(Runnable runnable, String description, String name, int interval,
						int priority, boolean runImmediately) {
		super();
		// A null runnable fails at construction instead of at the first run.
		if (runnable == null) throw new NullPointerException();
		this.runnable = runnable;
		this.description = description;
		this.name = name;
		// The interval is stored as given; zero or negative values are not rejected here.
		this.interval = interval;
		// The range 1 to 10 comes from Thread priorities and is not checked here.
		this.priority = priority;
		this.runImmediately = runImmediately;
		// The start time is fixed once at construction, even when runImmediately is set. The long
		// cast keeps large intervals from overflowing: 3,000,000 s is 3,000,000,000 ms, above the
		// int range. For example, an interval of 60 puts the start 60,000 ms after now.
		this.startTime = new Date(System.currentTimeMillis() + ((long) interval) * 1000);
	}


	/** @return the code to execute */
	public Runnable getRunnable() {
		return runnable;
	}


	/** @return the description */
	public String getDescription() {
		return description;
	}


	/** @return the interval between two runs, in seconds */
	public int getInterval() {
		return interval;
	}


	/** @return the thread priority */
	public int getPriority() {
		return priority;
	}


	/** @return whether the first run is due at once */
	public boolean isRunImmediately() {
		return runImmediately;
	}


	/** @return the time the first run is due */
	public Date getStartTime() {
		return startTime;
	}


	/** @return the date of the last run, or null if never run */
	public Date getLastRun() {
		return lastRun;
	}


	/** @param lastRun the date of the last run */
	public void setLastRun(Date lastRun) {
		this.lastRun = lastRun;
	}


	/** @return how many times the task has been executed */
	public int getExecutionCount() {
		return executionCount;
	}


	/** @param executionCount how many times the task has been executed */
	public void setExecutionCount(int executionCount) {
		this.executionCount = executionCount;
	}


	/** @return how many times the task has been executed */
	public int getExecutions() {
		// This returns the same value as getExecutionCount.
		return executionCount;
	}


	/** @return the name, or the description if no name was given */
	public String toString() {
		// With neither name nor description set, this returns the text "null".
		return name != null ? name : String.valueOf(description);
	}
}
