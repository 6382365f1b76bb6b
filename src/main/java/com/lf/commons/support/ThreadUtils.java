/*
 * Helpers to find live threads by name across the whole thread-group tree, to start a watchdog
 * that interrupts a thread after a timeout, and to pick a default priority. findThreads climbs to
 * the root group and passes it to collectThreads, which recurses into subgroups.
 * startTimeoutThread launches a TimeoutThread that checks its target every 100 ms and interrupts
 * it if it is still alive at the deadline.
 */
package com.lf.commons.support;

import java.beans.Beans;
import java.util.Vector;

import com.lf.commons.swing.GuiUtils;

public final class ThreadUtils {

    public ThreadUtils() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    // static //

    public static Vector findThreads(String threadName) {
        // Climbing to the topmost group lets threads outside the caller's own group be found too.
        ThreadGroup root = Thread.currentThread().getThreadGroup().getParent();
        while (root.getParent() != null) {
            root = root.getParent();
        }

        // Visit each thread group
        Vector threads = new Vector(1);
        collectThreads(threads, root, threadName);
        return threads;
    }

    public static void collectThreads(Vector threads, ThreadGroup group, String threadName) {
        //size the array by the number of live threads in the group
        Thread[] tempThreads = new Thread[group.activeCount()];

        //Get the threads in the group
        int nt = group.enumerate(tempThreads, false);

        // enumerate with recurse set to false lists only this group's own threads, and the
        // recursion below visits each subgroup once, so no thread is added twice. activeCount is
        // only an estimate, so threads started in between may be missed.
        for (int i = 0; i < nt; i++) {
            Thread thread = tempThreads[i];
            // A null name collects every thread.
            if (threadName == null || thread.getName().equals(threadName)) {
                threads.addElement(thread);
            }
        }

        //Get all sub-groups of this ThreadGroup
        ThreadGroup[] tempGroups = new ThreadGroup[group.activeGroupCount()];
        int ng = group.enumerate(tempGroups, false);
        for (int i = 0; i < ng; i++) {
            collectThreads(threads, tempGroups[i], threadName);
        }
    }

    // Timeout Thread

    public static void startTimeoutThread(int millis, Thread targetThread, int priority) {
        // The event dispatch thread is refused as a target, and a priority outside
        // MIN_PRIORITY..MAX_PRIORITY is refused, before any thread starts.
        if (GuiUtils.isEventQueueThread(targetThread)) {
            throw new IllegalArgumentException("Timeout thread requested for EDT!");
        }
        if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY) {
            throw new IllegalArgumentException("Thread priority invalid");
        }

        // The target stops only if it reacts to the interrupt sent after millis have passed.
        Thread t = new TimeoutThread("[commons] " + "Timeout Thread", millis, targetThread);
        t.setPriority(priority);
        t.start();
        return;
    }

    /**
     * Return appropriate default thread priority depending on number of available processor units
     */
    public static int getDefaultPriority() {
        // One processor gives NORM_PRIORITY; two or more give MAX_PRIORITY.
        if (Runtime.getRuntime().availableProcessors() < 2) {
            return Thread.NORM_PRIORITY;
        } else {
            return Thread.MAX_PRIORITY;
        }
    }
}
