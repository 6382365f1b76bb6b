package com.lf.commons.swing;

import javax.swing.SwingUtilities;

/**
 * The Swing Worker class is an abstract thread that does processing on a separate thread
 * and then allows the Swing main thread to interact with the results afterwards.
 */
public abstract class BackgroundWorker {

	/**
	 * Read and written only through the synchronized accessors, which keeps it visible across
	 * threads.
	 */
	private Object result;

	/**
	 * Holds the worker thread until the run task clears it. A null thread means finished or
	 * cancelled.
	 */
	ThreadHolder threadHolder;
    
	/**
	 * Set on the EDT after beforeTask has run. awaitDone polls it.
	 */
	volatile boolean done = false;

	/**
	 * Used internally to get the result.
	 * @return value the object returned from doInBackground() or null if an exception occurred
	 */
	protected synchronized Object getResult(){return result;}

	/**
	 * Used internally to set the result.
	 * @param value the object returned from doInBackground()
	 */
	final synchronized void setResult(Object value){result = value;}

	/**
	 * Compute the value to be returned by the <code>get</code> method.
	 * This is called from within the Worker thread and so can be long running.
	 * @return a Object which contains a raw object to be used as a result or null if an error
	 * occured.
	 */
	public abstract Object doInBackground();

	/**
	 * Called on the event dispatching thread (not on the worker thread) after
	 * the <code>doInBackground</code> method has returned.
	 */
	public void beforeTask(){}

	/**
	 * Cancels the task
	 */
	public void cancel() {
		// Interrupts the thread and then drops it. After this, get returns the current result at
		// once.
		Thread thread = this.threadHolder.getThread();
		if(thread != null) thread.interrupt();
		this.threadHolder.clearThread();
	}

	/**
	 * Return the value created by the <code>doInBackground</code> method.
	 * EDT should not be waiting in this function.
	 * @return the value created by the <code>doInBackground</code> method
	 */
	public Object get() {
		// Loops because the thread may still be set right after join, until the run task's clear
		// is seen.
		while (true) {
			Thread thread = this.threadHolder.getThread();
			if(thread == null) return getResult();
			try {thread.join();}
			catch (InterruptedException e) {
				// Restores the interrupt flag so callers can see it, and returns null instead of a
				// result.
				Thread.currentThread().interrupt(); // propagate
				return null;
			}
		}
	}

	/**
	 * Creates a worker with a default priority thread.
	 */
	public BackgroundWorker() {
		// Create a task runner
		Runnable cleanupTask = new WorkerInitTask(this);
		Runnable runnable = new WorkerRunTask(this, cleanupTask);
		// Create and store thread
		Thread thread = new Thread(runnable, "[commons] Swing Worker");
		this.threadHolder = new ThreadHolder(thread);
	}

	/**
	 * Creates a worker whose thread runs at the given priority.
	 */
	public BackgroundWorker(int priority) {
		// Create a task runner
		Runnable cleanupTask = new PriorityInitTask(this);
		Runnable runnable = new PriorityRunTask(this, cleanupTask);
		// Create and store thread
		Thread thread = new Thread(runnable, "[commons] Swing Worker");
		// The priority must be in range, or Thread.setPriority throws.
		thread.setPriority(priority);
		this.threadHolder = new ThreadHolder(thread);
	}

	/**
	 * Start the worker thread.
	 */
	public void start() {
		Thread thread = this.threadHolder.getThread();
		// After cancel, or once the thread has run, the thread is null and start does nothing.
		if(thread != null) thread.start();
	}

	public void start2() {
		start();
	}

	/**
	 * Waits for the job to be done.
	 */
	public void awaitDone() {
		// Throws on the EDT because done is set by an EDT task, so waiting there would never end.
		if (SwingUtilities.isEventDispatchThread())
			throw new IllegalStateException("Do not join SwingWorker from EDT (blocks GUI)!");
		try {
			while(!this.done) Thread.sleep(10);
		} catch (Exception ignore) {}
	}

	/* ----------
	   FACTORY
	   ---------- */

	/**
	 * Create a new timed worker
	 *
	 * @param priority The run priority of the task, between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY.
	 * @param init The task posted to the EDT while the worker thread is still running, after the
	 *          timeout if one is given. This can be null.
	 * @param timeout The delay in milliseconds before the init task is posted. Zero or less posts it
	 *          immediately.
	 * @param run the task to run. This is the main task (the "worker")
	 * @param clean the task to run once it has finished. This will be run on the EDT. This can be null.
	 */
	public static BackgroundWorker createTimed(
		int priority,
		Runnable init,
		int timeout,
		Runnable run,
		Runnable clean)
	{
		// Validated here so the error comes from the factory rather than from Thread.
		if ((priority < Thread.MIN_PRIORITY) || (priority > Thread.MAX_PRIORITY)) {
			throw new IllegalArgumentException("Priority must be >= Thread.MIN_PRIORITY and <= Thread.MAX_PRIORITY");
		}
		if (run == null) throw new NullPointerException("Task must not be null");
		return new TimedWorker(priority, init, timeout, run, clean);
	}

	/**
	 * Create a new worker
	 *
	 * @param priority The run priority of the task, between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY.
	 * @param init The task to run on the EDT immediately before the main task.
	 *          This can be null.
	 * @param run the task to run. This is the main task (the "worker")
	 * @param clean the task to run once it has finished. This will be run on the EDT. This can be null.
	 */
	public static BackgroundWorker create(int priority, Runnable init, Runnable run, Runnable clean) {
		if ((priority < Thread.MIN_PRIORITY) || (priority > Thread.MAX_PRIORITY)) {
			throw new IllegalArgumentException("Priority must be >= Thread.MIN_PRIORITY and <= Thread.MAX_PRIORITY");
		}
		if (run == null) throw new NullPointerException("Task must not be null");
		return new ImmediateWorker(priority, init, run, clean);
	}
    
}//end BackgroundWorker
