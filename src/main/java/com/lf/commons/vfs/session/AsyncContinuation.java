/*
 * Runs the second step of a RunThenAsync on the current thread, then queues its third step on the
 * Swing event thread.
 */
package com.lf.commons.vfs.session;

import javax.swing.SwingUtilities;

class AsyncContinuation implements Runnable {
    final RunThenAsync owner;

    AsyncContinuation(RunThenAsync owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.second.run();
        SwingUtilities.invokeLater(owner.third);
    }
}
