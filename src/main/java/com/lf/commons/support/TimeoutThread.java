package com.lf.commons.support;

import java.util.Date;
import java.util.logging.Level;

import com.lf.commons.core.CommonsContext;

/**
 * Watcher thread that interrupts its target if the target is still alive after timeoutMillis.
 */
final class TimeoutThread extends Thread {

    final int timeoutMillis;
    final Thread target;

    /**
     * Wait until the target thread has ended or the timeout period has passed. After
     * timeout period the target thread is interrupted.
     */
    TimeoutThread(String name, int millis, Thread target) {
        super(name);
        this.timeoutMillis = millis;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            // Deadline in wall-clock milliseconds; a clock change shifts when the interrupt
            // happens.
            long timeoutDate = new Date().getTime() + timeoutMillis;

            // Wait until timeout
            while (target.isAlive() && new Date().getTime() < timeoutDate) {
                // Polls every 100 ms, so the interrupt can come up to about 100 ms after the
                // deadline, and the watcher ends early if the target finishes first.
                Thread.sleep(100);
            }

            // Now interrupt the target thread (if it is still around)
            if (target.isAlive()) {
                String msg = "Interruption of thread " + target.getName() + " due to timeout of " + timeoutMillis + " ms";
                CommonsContext.logCommonsMessage(Level.CONFIG, msg);
                // Interrupting only sets a flag or wakes a blocking call; the target has to
                // respond to it itself.
                target.interrupt();
            }
        } catch (Exception ignore) {
        }
    }
}
