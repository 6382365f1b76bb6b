package com.lf.commons.scheduler;

/**
 * A task handed to a task manager for execution (see {@link BackgroundTaskManager}).
 * {@link Task2} is the implementation.
 */
public interface ScheduledTask extends Task {
}
