package com.lf.commons.swing;

/**
 * A basic worker that runs its init task on the EDT before the main task
 */
final class ImmediateWorker extends BackgroundWorker {

	/**
	 * task runs on the EDT before mainTask. cleanupTask runs on the EDT afterwards.
	 */
	final Runnable task;
	final Runnable mainTask;
	final Runnable cleanupTask;

	/**
	 * An immediate worker
	 */
	ImmediateWorker(int priority, Runnable task, Runnable mainTask, Runnable cleanupTask) {
		super(priority);
		this.task = task;
		this.mainTask = mainTask;
		this.cleanupTask = cleanupTask;
	}

	/**
	 * Runs the task, if any, on the EDT and waits for it, then runs the main task on the worker
	 * thread.
	 */
	public Object doInBackground() {
		Thread thread = Thread.currentThread();
		try {
			// Blocks the worker thread until the init task has finished on the EDT.
			if (this.task != null) new EdtRunner(this, thread).run();
		} catch (Exception ignore) {}
		// Run the main task
		try {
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
		try {
			if(this.cleanupTask != null) this.cleanupTask.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
