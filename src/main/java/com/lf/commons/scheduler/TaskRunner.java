/*
 * Runs the scheduling loop of a PeriodicTaskManager on the thread its start() creates. Each pass
 * drops finished task threads, starts a thread for every task that is due, records it in
 * runningThreads and sleeps manager.interval milliseconds. Any exception, including the interrupt
 * stop() sends during the sleep, ends the loop.
 */
package com.lf.commons.scheduler;

import java.util.Date;
import java.util.Enumeration;

/**
 * Implements the main worker thread which continuously runs as long as the scheduler
 * is started.
 */
class TaskRunner implements Runnable {

    final PeriodicTaskManager manager;


    TaskRunner(PeriodicTaskManager manager) {
        this.manager = manager;
    }


    public void run() {
        try {
            while (true) {
                // Purging first unblocks tasks whose previous thread has ended, for the
                // runningThreads check below.
                manager.purgeFinishedThreads();
                Date current = new Date();

                // loop through all tasks
                Enumeration keys = manager.tasks.keys();
                while (keys.hasMoreElements()) {
                    String name = (String) keys.nextElement();
                    PeriodicTask task = (PeriodicTask) manager.tasks.get(name);
                    // The interval is read as seconds; 60 becomes 60000 ms, and the long cast
                    // keeps large values from overflowing int.
                    long interval = ((long) task.getInterval()) * 1000;
                    Date lastRun = task.getLastRun();

                    // determine whether to run the task
                    boolean runTask = (
                      (lastRun == null) && (task.isRunImmediately() || (current.getTime() >= task.getStartTime().getTime())) ||
                      (lastRun != null) && (current.getTime() >= lastRun.getTime() + interval) && !manager.runningThreads.containsKey(name));
                    // set the last run time to now, schedule task
                    if (runTask) {
                        // lastRun is set before the thread starts, so a failed start still counts
                        // as a run.
                        task.setLastRun(current);
                        task.setExecutionCount(task.getExecutionCount() + 1);
                        int priority = task.getPriority();
                        if ((priority < Thread.MIN_PRIORITY) || (priority > Thread.MAX_PRIORITY))
                            priority = Thread.MIN_PRIORITY;
                        try {
                            String taskName = "[commons] Periodic Task " + name;
                            Thread thread = new Thread(task.getRunnable(), taskName);
                            thread.setPriority(priority);
                            thread.start();
                            // Keyed by task name, so later due checks skip this task while the
                            // thread is alive.
                            manager.runningThreads.put(name, thread);
                        } catch (Exception e) {
                        }
                    }
                }
                Thread.sleep(manager.interval);
            } // repeat
        } catch (Exception e) {
            // Clears the thread field so start() can create a new one.
            manager.thread = null;
            manager.purgeFinishedThreads();
        }
    }

}
