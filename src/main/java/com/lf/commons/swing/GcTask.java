package com.lf.commons.swing;

/*
 *   Runs a garbage collection and records when it finished on the owning panel.
 */
class GcTask implements Runnable {
    final MemoryMonitorPanel owner;

    GcTask(MemoryMonitorPanel owner) {
        this.owner = owner;
    }
    public void run() {
        Runtime rt = Runtime.getRuntime();
        rt.gc();
        // The time is taken after gc() returns, so it marks when the collection finished rather
        // than when it was requested.
        owner.lastGcTime = System.currentTimeMillis();
    }
}
