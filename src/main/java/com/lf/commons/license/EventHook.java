package com.lf.commons.license;

/**
 * This interface specifies an event hook function.
 */
public interface EventHook {
    /**
     * Handle event.
     * 
     * @param event
     *            event id.
     * @param param
     *            optional parameters (varargs).
     * @return true if the event was handled properly, false otherwise.
     */
    boolean handle(int event, Object... param);
}
