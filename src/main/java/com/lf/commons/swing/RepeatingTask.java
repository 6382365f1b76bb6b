package com.lf.commons.swing;

/**
 * Base class for a task that is run repeatedly.
 *
 * You must implement the execute() method.
 * The implementation can access the following properties:
 * <ul>
 * <li>getInterval() - the interval of the task.
 * <li>getHandler() - the handler of the task; it may be ignored
 *     if not needed.
 * <li>getEnabled() - whether the task is enabled.
 * <li>Any other data members of your subclass.
 * </ul>
 */
public abstract class RepeatingTask implements Runnable {
    /**
     * Zero until a subclass assigns it; nothing in this class checks the range.
     */
    protected int interval = 0;
    /**
     * Null until a subclass assigns it, so execute() must allow for a missing handler.
     */
    protected LabeledIcon handler = null;
    /**
     * A new task starts disabled and stays so until setEnabled(true) is called.
     */
    protected boolean enabled = false;

    public int getInterval() {
        return interval;
    }
    public LabeledIcon getHandler() {
        return handler;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean getEnabled() {
        return enabled;
    }
    /**
     * Performs one step of the task. Accesses the properties of the subclass as needed.
     */
    public abstract boolean execute();

}
