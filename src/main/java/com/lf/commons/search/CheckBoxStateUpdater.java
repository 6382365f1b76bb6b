package com.lf.commons.search;

/**
 * Updates the check box states of the search options panel.
 *
 */
class CheckBoxStateUpdater implements Runnable {
    /** Parent component */
    final SearchOptionsPanel peer;


    /** Constructor */
    CheckBoxStateUpdater(SearchOptionsPanel peer) {
        // The updater reads the panel's state when it runs, not when it is created.
        this.peer = peer;
    }

    /** Updates the check box states. */
    public void run() {
        // Runs after the selection change is complete, so it sees the new mode.
        peer.updateCheckBoxStates();
    }
}
