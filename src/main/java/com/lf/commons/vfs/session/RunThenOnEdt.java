/*
 * Runs the first step on the calling thread and then queues the second on the Swing event thread.
 * If the first step throws, the second is never queued.
 */
package com.lf.commons.vfs.session;

import javax.swing.SwingUtilities;

class RunThenOnEdt implements Runnable {
    final Runnable first;
    final Runnable second;
    final VFSSessionTab panel;

    RunThenOnEdt(VFSSessionTab panel, Runnable first, Runnable second) {
        this.panel = panel; //hidden this pointer for access to outer class
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        first.run();
        SwingUtilities.invokeLater(second);
    }
}
