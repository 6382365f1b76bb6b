package com.lf.commons.scheduler;

import com.lf.commons.support.CommonUtils;

import java.beans.Beans;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Manages periodic execution of a collection of {@link PeriodicTask}s.
 */
public class PeriodicTaskManager {

    /**
     * Maps task identifier to PeriodicTask. Hashtable rejects null keys and values, so addTask
     * with a null name or task throws NullPointerException.
     */
    protected Hashtable tasks = new Hashtable(0);
    /**
     * Sleep between scheduling passes of the worker, in milliseconds; task intervals themselves
     * are in seconds.
     */
    int interval = 1000;

    private int priority = Thread.MIN_PRIORITY;
    Thread thread;
    private String name;
    /**
     * Maps task identifier to the thread last started for it; entries are dropped by
     * purgeFinishedThreads once the thread is no longer alive.
     */
    protected Hashtable runningThreads = new Hashtable(0);


	/**
	 * Beans constructor, only usable at design time.
	 */
    public PeriodicTaskManager() throws InstantiationException {
        // Outside a design-time environment this constructor always fails, so runtime code must
        // pass a name.
        if (!Beans.isDesignTime())
            throw new InstantiationException("Do not use this constructor!");
    }


    /**
     * Creates a new task manager.
     * @param name the name of the task manager used for the thread name
     */
    public PeriodicTaskManager(String name) {
        this.name = (name != null ? name : "Periodic Task Manager");
    }


    /**
     * Interrupting the worker thread here ends its sleep, and TaskRunner then clears the manager's
     * thread reference. If the manager was never started, thread is null and the resulting
     * exception is swallowed.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        if (tasks != null)
            tasks.clear();
        if (runningThreads != null)
            runningThreads.clear();
        try {
            thread.interrupt();
        } catch (Exception e) {}
    }


    /**
     * Adds a new task
     * @param name the identifier of the task
     * @param task the task to add
     */
    public synchronized void addTask(String name, PeriodicTask task) {
        // Identifiers are unique; replacing a task requires removing the old one first.
        if (tasks.containsKey(name))
            throw new IllegalArgumentException("Given task identifier does already exist");
        tasks.put(name, task);
    }


    /**
     * Removes the task with the given name
     * @param name The name of the task to remove
     * @return the removed task (null if not found)
     */
    public synchronized PeriodicTask removeTaskByName(String name) {
        PeriodicTask task = (PeriodicTask) tasks.remove(name);
        return task;
    }


    /**
     * Removes the given task
     * @param task The task to remove
     * @return the removed task (null if not found)
     */
    public synchronized PeriodicTask removeTask(PeriodicTask task) {
        // Looks up the identifier by value, so if the same task object was added under several
        // names, only the name that lookup returns is removed.
        String name = (String) CommonUtils.findKeyByValue(tasks, task);
        if (name != null)
            return (PeriodicTask)tasks.remove(name);
        else
            return null;
    }


    /**
     * Starts the scheduler. This method can also used to
     * restart scheduler processing if the scheduler was previously stopped, i.e.
     * after <code>stop()</code> was called.
     */
    public synchronized void start() {
        // Calling start twice does nothing while a worker exists, so only one worker runs per
        // manager.
        if (thread != null) return;
        Runnable runner = createWorker();
        thread = new Thread(runner, "[commons] " + name);
        thread.setPriority(priority);
        thread.start();
    }


    /**
     * Stops the scheduler.
     */
    public synchronized void stop() {
        // Interrupt wakes the worker from its sleep; the worker then leaves its loop. Calling stop
        // before start gives a null thread, and the exception is ignored.
        try {
            thread.interrupt();
        } catch (Exception e) {}
        // Cleared here as well as by the worker, so start can create a new worker right away
        // without waiting for the old one to exit.
        thread = null;
    }


    /**
     * Returns the worker runnable. A custom scheduler may override
     * this method to provide a custom implementation of the runner.
     */
    public Runnable createWorker() {
        return new TaskRunner(this);
    }


    /**
     * Checks for currently running threads and removes all threads
     * that have already finished.
     */
    final void purgeFinishedThreads() {
        // Finished names are collected first and removed afterwards, so runningThreads is not
        // changed while its keys are being enumerated.
        Vector finished = new Vector(0);
        Enumeration keys = runningThreads.keys();
        while (keys.hasMoreElements()) {
            String name = (String)keys.nextElement();
            Thread task = (Thread)runningThreads.get(name);
            // A task thread that is still alive keeps its entry, which stops TaskRunner from
            // starting that task again.
            if (!task.isAlive())
                finished.addElement(name);
        }
        for (Iterator it=finished.iterator(); it.hasNext();) {
            Object item = it.next();
            runningThreads.remove(item);
        }
        finished.removeAllElements();
    }


    /**
     * Returns the currently scheduled task names, sorted by its name
     */
    public String[] getTaskNames() {
        Vector named = new Vector(3);

        // If enumeration fails, an empty array is returned instead of a partial list.
        try {
            Enumeration keys = tasks.keys();
            while (keys.hasMoreElements())
                named.addElement(keys.nextElement());
        } catch (Exception e) {
            named.removeAllElements();
        }
        // Natural String order, so names sort case-sensitively.
        Collections.sort(named);
        int len = named.size();
        String[] list = new String[len];
        for (int i = 0; i < len; i++)
            list[i] = (String) named.elementAt(i);
        named.removeAllElements();
        return list;
    }


    /**
     * Returns the matching task
     * @param name The name of the task as given in the <code>addTask</code> method call
     */
    public PeriodicTask getTask(String name) {
        return (PeriodicTask)tasks.get(name);
    }


    /**
     * Checks if the manager knows of a task of given name
     * @param name The name of the task to check (as given in the <code>addTask</code> method call)
     * @return true if the task exists in the task manager
     */
    public boolean hasTask(String name) {
        return tasks.containsKey(name);
    }

}
