/*
 * Runs the first step on the calling thread. It then starts a new thread through
 * AsyncContinuation, which runs the second step and hands the third to the Swing event thread.
 */
package com.lf.commons.vfs.session;

class RunThenAsync implements Runnable {
    final Runnable first;
    final Runnable second;
    final Runnable third;
    final VFSSessionTab panel;

    RunThenAsync(VFSSessionTab panel, Runnable first, Runnable second, final Runnable third) {
        this.panel = panel; // hidden this pointer for access to outer class
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        first.run();
        new Thread(new AsyncContinuation(this)).start();
    }
}
