package com.lf.commons.swing;

/**
 * A basic worker with a timeout
 */
final class TimedWorker extends BackgroundWorker {

	/**
	 * task is the init task posted during the run. cleanupTask runs on the EDT afterwards through
	 * beforeTask.
	 */
	final Runnable task;
	final int timeout;
	final Runnable mainTask;
	final Runnable cleanupTask;

	/**
	 * A timed worker
	 */
	TimedWorker(int priority, Runnable task, int timeout, Runnable mainTask, Runnable cleanupTask) {
		super(priority);
		this.task = task;
		this.timeout = timeout;
		this.mainTask = mainTask;
		this.cleanupTask = cleanupTask;
	}

	/**
	 * Runs the main task on the worker thread. If a task is set, it is posted to the EDT while
	 * this thread is still running; with a positive timeout a separate thread posts it after
	 * waiting that long.
	 */
	public Object doInBackground() {
		Thread thread = Thread.currentThread();
		try {
			if (this.task != null) {
				Runnable monitorTask = new TimeoutMonitor(this, thread);
				// A positive timeout delays posting on a separate thread. Otherwise posting is
				// immediate. Either way the init task runs only if the worker thread is still
				// alive.
				if (this.timeout > 0) new Thread(new DelayedTask(this, monitorTask)).start();
				else monitorTask.run();
			}
		} catch (Exception ignore) {}
		// Run the main task
		try {
			// Exceptions from the main task are printed and not rethrown, so the result is always
			// null.
			this.mainTask.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Run the cleanup task, if any
	 */
	public void beforeTask() {
		// Named beforeTask, but it is called after the main task, on the EDT.
		try {
			if(this.cleanupTask != null) this.cleanupTask.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
