package com.lf.commons.scheduler;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

import com.lf.commons.support.CommonUtils;

/**
 *  BackgroundTaskManager starts, stops and tracks background tasks, each running on its own
 *  thread under a string id. Listeners are told when tasks start, finish and are removed.
 *
 */
public class BackgroundTaskManager {

	/**
	 * tasks and threads share the same string ids; once startTask returns, every id in tasks also
	 * has an entry in threads.
	 */
	protected Hashtable tasks = new Hashtable(0);
	protected Hashtable threads = new Hashtable(0);
	protected int taskCounter = 0;
	protected Vector listeners = new Vector(0);


/**
 *  Default constructor.
 */
public BackgroundTaskManager() {
}

@Override
protected void finalize() throws Throwable {
	super.finalize();
	if (tasks != null) tasks.clear();
	if (threads != null) threads.clear();
	if (listeners != null) listeners.removeAllElements();
}

/**
 *  Starts a new task and schedules it for execution, if it can run. No task is started whilst
 *  a modal task is running.
 *
 * @param    task              The task to be executed.
 * @return                     The task's id, or null if the task could not be started.
 */
public synchronized String startTask(Task2 task) {

	if (task == null) throw new NullPointerException();

	// Tasks run in the background, potentially concurrently -- hence should avoid re-entrance
	String enumeration[] = getTaskIds();
	// This loop does two jobs. It refuses to start while any modal task's thread is alive, and it
	// drops earlier entries holding this same task object, so one task object is held under at
	// most one id.
	for (String id: enumeration) {
		Task2 previous = getTask(id);
		Thread ptThread = (Thread)threads.get(id);
		if (previous.isModal() && ptThread != null && ptThread.isAlive()) {
			// A running modal task blocks any new task:
			return null;
		}
		else if (previous == task) {
			// The earlier entry's thread is only forgotten here, not interrupted, so it may keep
			// running untracked.
			tasks.remove(id);
			threads.remove(id);
		}
	}

	// The counter only grows, so ids are never reused; the third task started gets id "3".
	++taskCounter;

	String id = String.valueOf(taskCounter);
	tasks.put(id, task);
	String tooltip = task.getTooltip();
	if (tooltip == null) tooltip = "[commons] Background Task";
	Thread thread = new Thread(task.getRunnable(), tooltip);
	thread.setPriority(task.getPriority());
	task.setStartTime(new Date());
	task.setProgress(0);
	task.appendLine((String)null);
	task.setStatus(Task2.STATUS_RUNNING);
	thread.start();
	threads.put(id, thread);

	// Observers are called on the caller's thread while the manager's lock is held, so an observer
	// that waits on another thread calling back into this manager will block.
	for (int i=0; i<listeners.size(); i++) {
		TaskObserver observer = (TaskObserver)listeners.elementAt(i);
		observer.taskStarted(task);
	}

	return id;
}

/**
 *  Interrupts a cancellable task and sets its status once its thread has ended. Do not call this from the EDT!
 *
 * @param    taskId            The task's id
 * @param    finishedStatus    The status to set upon stopping
 * @return                     The stopped task, or null if not cancellable, not found or did not end within a given timeout.
 */
public synchronized Task2 stopTask(String taskId, int finishedStatus) {

	// join below can block for up to 5 seconds, which would freeze the user interface if run on
	// the EDT.
	if (SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("Do not stop background tasks from the EDT!");

	Task2 task = (Task2)tasks.get(taskId);
	if (task != null) {
		if (!task.isCancellable()) return null;
		try {
			// Signal that we wish to stop:
			task.setDismissed(true);
			// Interrupt the thread:
			Thread thread = (Thread)threads.get(taskId);
			thread.interrupt();
			// The task should hopefully honour cooperative interruption and exit by itself:
			thread.join(5000);
			// After a timeout the task keeps its status, stays registered and remains marked
			// dismissed.
			if (thread.isAlive()) {
				// Did not end within the timeout:
				return null;
			}
			// The status is set only after the thread has ended, so finishTasks will not later
			// overwrite it.
			task.setStatus(finishedStatus);
			task.setEndTime(new Date());

			TaskCallback[] registered = task.getSubTasks();
			for (TaskCallback call: registered) call.onTaskEvent(task);

			for (int i=0; i<listeners.size(); i++) {
				TaskObserver observer = (TaskObserver)listeners.elementAt(i);
				observer.taskFinished(task);
			}
			return task;
		}
		catch (Exception error) {
			error.printStackTrace();
			return null;
		}
	}
	else return null;
}

/**
 *  Interrupts a cancellable task and sets its status once its thread has ended. Do not call this from the EDT!
 *
 * @param    task              The Task2 object to stop
 * @param    finishedStatus    The status to be set when the task stops
 * @return                     the stopped task, or null if it could not be stopped or was not found.
 */
public synchronized Task2 stopTask(Task2 task, int finishedStatus) {
	// Matching is by object identity, not equals().
	for (Enumeration enumeration = tasks.keys(); enumeration.hasMoreElements(); ) {
		String id = (String)enumeration.nextElement();
		Task2 other = (Task2)tasks.get(id);
		if (other == task) {
			return stopTask(id, finishedStatus);
		}
	}
	return null;
}

/**
 *  Removes a task along with its thread, unless the thread is still running and the task
 *  shows its icon.
 *
 * @param    taskId            The task's id
 * @return                     The removed task, null if not found, or null if the thread is still running and the icon is shown.
 */
public synchronized Task2 removeTask(String taskId) {
	Task2 task = (Task2)tasks.get(taskId);
	if (task != null) {
		// The task is kept only if its thread is alive and it shows its icon. A running task
		// without an icon is removed while its thread keeps going.
		if (((Thread)threads.get(taskId)).isAlive() && task.isShowIcon()) {
			return null;
		}
		else {
			threads.remove(taskId);
			tasks.remove(taskId);

			for (int i=0; i<listeners.size(); i++) {
				TaskObserver observer = (TaskObserver)listeners.elementAt(i);
				observer.taskRemoved(task);
			}
			// Detached only after the observers have seen the removal.
			task.detach();
			return task;
		}
	}
	else return task;
}

/**
 *  Removes a task along with its thread, under the same conditions as removeTask(String).
 *
 * @param    task              The Task2 to remove
 * @return                     The removed task, or null if not found or not removed.
 */
public synchronized Task2 removeTask(Task2 task) {
	for (Enumeration enumeration = tasks.keys(); enumeration.hasMoreElements(); ) {
		String id = (String)enumeration.nextElement();
		Task2 other = (Task2)tasks.get(id);
		if (other == task) return removeTask(id);
	}
	return null;
}

/**
 *  Gets a flag indicating whether a task is running (not finished).
 *
 * @param    taskId           The task's id
 * @return                     true if running & not finished, false if beyond this state.
 */
public boolean isRunning(String taskId) {
	try {
		Thread thread = (Thread)threads.get(taskId);
		// An unknown id gives a null thread; the resulting exception is caught and reported as
		// false.
		return thread.isAlive();
	}
	catch (Exception error) {
		return false;
	}
}

/**
 *  Gets a flag indicating whether a Task2 is running.
 *
 * @param    task              The Task2 to query
 * @return                     true if running, false if not found or not running.
 */
public boolean isRunning(Task2 task) {
	for (Enumeration enumeration = tasks.keys(); enumeration.hasMoreElements(); ) {
		String id = (String)enumeration.nextElement();
		Task2 other = (Task2)tasks.get(id);
		if (other == task) {
			try {
				Thread thread = (Thread)threads.get(id);
				return thread.isAlive();
			}
			catch (Exception error) {
				return false;
			}
		}
	}
	return false;
}

/**
 *  Gets a list of ids for all tasks, sorted as strings.
 *
 * @return                     An array of taskIds (the string key for the task), never null.
 */
public String[] getTaskIds() {
	Vector v = new Vector(3);
	try {
		for (Enumeration enumeration = tasks.keys(); enumeration.hasMoreElements(); ) {
			String id = (String)enumeration.nextElement();
			v.addElement(id);
		}
	}
	catch (Exception error) {
		v.removeAllElements();
	}
	// Sorted as strings, not numbers, so id "10" comes before id "2".
	Collections.sort(v);
	int size = v.size();
	String[] result = new String[size];
	for (int i=0; i<size; i++) {
		result[i] = (String)v.elementAt(i);
	}
	v.removeAllElements();
	return result;
}

/**
 *  Gets the task corresponding to this id.
 *
 * @param    taskId            The task's id.
 * @return                     The associated task, or null if not found.
 */
public Task2 getTask(String taskId) {
	return (Task2)tasks.get(taskId);
}

/**
 *  Gets an array of running tasks.
 *
 * @return                     An array of tasks, never null.
 */
public Task2[] getRunningTasks() {
	// This local array hides the field of the same name.
	Task2 tasks[] = new Task2[0];
	String ids[] = getTaskIds();
	for (String id: ids) {
		Task2 task = getTask(id);
		if (isRunning(task)) tasks = (Task2[])CommonUtils.appendToArray(tasks, task);
	}
	return tasks;
}

/**
 *  Performs a housekeeping check: for each task whose thread has ended but which has not ended yet,
 *  sets the final status (if still running) and the end time, and notifies its callbacks and the listeners.
 *
 */
public synchronized void finishTasks() {

	// Only threads that have ended but whose task has not yet ended are handled, so each task is
	// reported finished once.
	for (Enumeration enumeration = threads.keys(); enumeration.hasMoreElements(); ) {
		String id = (String)enumeration.nextElement();
		Thread thread = (Thread)threads.get(id);
		Task2 task = (Task2)tasks.get(id);
		// Threads which have ended without their task being ended:
		if (!thread.isAlive() && !task.hasEnded()) {
			// A status the task set itself before ending, such as a failure, is kept; only a task
			// still RUNNING is given CANCELLED or SUCCESS.
			if (task.getStatus() == Task2.STATUS_RUNNING) {
				// Distinguish between cleanups and user-dismissed:
				if (task.isDismissed()) task.setStatus(Task2.STATUS_CANCELLED);
				else task.setStatus(Task2.STATUS_SUCCESS);
			}
			task.setEndTime(new Date());
			TaskCallback[] registered = task.getSubTasks();
			for (TaskCallback call: registered) call.onTaskEvent(task);

			for (int i=0; i<listeners.size(); i++) {
				TaskObserver observer = (TaskObserver)listeners.elementAt(i);
				observer.taskFinished(task);
			}
		}
	}

}

/**
 *  Gets a flag indicating whether any threads are still running.
 *
 * @return                     true if some tasks are running, false otherwise
 */
public boolean hasRunningTasks() {
	try {
		for (Enumeration enumeration = threads.keys(); enumeration.hasMoreElements(); ) {
			String id = (String)enumeration.nextElement();
			Thread thread = (Thread)threads.get(id);
			if (thread.isAlive()) {
				return true;
			}
		}
		return false;
	}
	catch (Exception error) {
		// Any error while scanning counts as no running tasks.
		return false;
	}
}

/**
 *  Gets a flag indicating whether there are no non-cancellable tasks currently running.
 *
 * @return                     true if idle, false if any non-cancellable tasks are currently running.
 */
public boolean isIdle() {
	try {
		for (Enumeration enumeration = threads.keys(); enumeration.hasMoreElements(); ) {
			String id = (String)enumeration.nextElement();
			Thread thread = (Thread)threads.get(id);
			Task2 task = (Task2)tasks.get(id);
			// Running cancellable tasks do not count against idleness, but any error counts as not
			// idle.
			if (thread.isAlive()) {
				if (!task.isCancellable()) {
					return false;
				}
			}
		}
		return true;
	}
	catch (Exception error) {
		return false;
	}
}

/**
 *  Runs a task again under its previous id, clearing its output lines and progress. A task which
 *  is not known to the manager is started as a new task.
 *
 * @param    task              The Task2 to run again.
 * @return                     The id, or null if the task could not be started.
 */
public synchronized String restartTask(Task2 task) {

	if (task == null) throw new NullPointerException();
	String id = null;
	// id is reset on every mismatch, so after the loop it is non-null only when this task object
	// was found.
	for (Enumeration enumeration = tasks.keys(); enumeration.hasMoreElements(); ) {
		id = (String)enumeration.nextElement();
		Task2 other = (Task2)tasks.get(id);
		if (other == task) break;
		else {
			id = null;
		}
	}
	if (id == null) {
		return startTask(task);

	}
	else {
		// Tasks run in the background, potentially concurrently -- hence should avoid re-entrance:
		String enumeration[] = getTaskIds();
		// The task's own entry takes part in this check, so a modal task whose thread is still
		// alive cannot be restarted.
		for (String ptId: enumeration) {
			Task2 previous = getTask(ptId);
			Thread ptThread = (Thread)threads.get(ptId);
			if (previous.isModal() && ptThread != null && ptThread.isAlive()) {
				return null;
			}
		}

		// Cleared so that finishTasks reports this run as SUCCESS rather than CANCELLED.
		task.setDismissed(false);
		String tooltip = task.getTooltip();
		if (tooltip == null) tooltip = "[commons] Background Task";
		Thread thread = new Thread(task.getRunnable(), tooltip);
		thread.setPriority(task.getPriority());
		task.setStartTime(new Date());
		task.setEndTime(null);
		Vector lines = task.getOutputLines();
		if (lines != null) lines.removeAllElements();
		task.resetProgress();
		task.appendLine((String)null);
		task.setStatus(Task2.STATUS_RUNNING);
		thread.start();
		// The new thread replaces the old one under the same id, and observers receive no
		// taskStarted call for a restart.
		threads.put(id, thread);
		return id;

	}
}

/**
 *  Stops all running tasks, setting their status to STATUS_DONE (8). Useful for cleanups.
 *
 */
public void stopAll() {
	// Not synchronized itself; each stopTask call takes the lock and may wait up to 5 seconds. The
	// EDT check in stopTask throws, and the exception is swallowed here, so calling this from the
	// EDT stops nothing.
	try {
		for (Enumeration enumeration = threads.keys(); enumeration.hasMoreElements();) {
			String id = (String)enumeration.nextElement();
			if (((Thread)threads.get(id)).isAlive()) stopTask(id, Task2.STATUS_DONE);
		}
	}
	catch (Exception error) {
	}
}

public void addListener(TaskObserver observer) {
	// Adding an observer that is already bound has no effect.
	if (!listeners.contains(observer)) {
		listeners.addElement(observer);
	}
}

public void removeListener(TaskObserver observer) {
	listeners.remove(observer);
}

/**
 *  Gets all currently-bound listeners.
 *
 * @return                     An array of listeners, never null.
 */
public TaskObserver[] getListeners() {
	int size = listeners.size();
	TaskObserver[] l = new TaskObserver[size];
	for (int i=0; i<size; i++) {
		l[i] = (TaskObserver)listeners.elementAt(i);
	}
	return l;
}

/**
 *  Gets a flag indicating whether a task has been added to the manager.
 *
 * @param    task              The Task2 to query
 * @return                     true if the given Task2 is currently inside the manager
 */
public synchronized boolean containsTask(Task2 task) {
	for (Enumeration enumeration = tasks.keys(); enumeration.hasMoreElements(); ) {
		String id = (String)enumeration.nextElement();
		Task2 other = (Task2)tasks.get(id);
		if (other == task) return true;
	}
	return false;
}

}
