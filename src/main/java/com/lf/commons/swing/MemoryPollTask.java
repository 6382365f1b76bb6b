package com.lf.commons.swing;

import javax.swing.SwingUtilities;

/**
 * Polls on its own thread; with makeRepeating false it does one update and returns.
 */
class MemoryPollTask implements Runnable {

    // constant and variables

    final boolean makeRepeating;
    final MemoryMonitorPanel memoryMon;

    // constructors and accessors

    MemoryPollTask(MemoryMonitorPanel memoryMon, boolean makeRepeating) {
        this.memoryMon = memoryMon;
        this.makeRepeating = makeRepeating;
    }

    // interface implementation

    public void run() {

        do {
            // The display and the GC button are Swing components, so they are updated on the
            // event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // see if we went over the limit
                    memoryMon.updateDisplay();

                    // may need to release memory
                    if (memoryMon.autoCollect && !memoryMon.suspended) {
                        long now = System.currentTimeMillis();
                        // Whole seconds since the last GC; with lastGcTime starting at 0 the first
                        // check always passes this interval test.
                        long diff = (long) ((now - memoryMon.lastGcTime) / 1000.0d);

                        // The bar value is the percentage set by the updateDisplay call above.
                        if (memoryMon.memoryBar.getValue() >= memoryMon.triggerPercent && diff > memoryMon.minIntervalSeconds) {
                            memoryMon.triggerGc();
                            memoryMon.lastGcTime = System.currentTimeMillis();
                        }
                    }
                }
            });

            try {
                // then sleep
                if (makeRepeating) {
                    // Read on every pass, so a new interval takes effect on the next sleep.
                    Thread.sleep(memoryMon.pollIntervalMs);
                }
            } catch (Exception e) {
                // abnormal
                memoryMon.collectorThread = null;
                // An interrupt during sleep lands here: the thread clears its reference so
                // startCollector can create a new one, then ends.
                return;
            }
        } while (makeRepeating);
    }
}
