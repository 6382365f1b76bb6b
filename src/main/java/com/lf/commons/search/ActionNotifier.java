package com.lf.commons.search;

import com.lf.commons.config.SettingsListener;

import java.util.Iterator;

/**
 * Notifies the listeners of the panel about the current search options.
 *
 */
class ActionNotifier implements Runnable {
    /** Parent component */
    final SearchViewPanel peer;


    /** Constructor */
    ActionNotifier(SearchViewPanel peer) {
        // The notifier reads the panel's listener list only when it runs, not when it is created.
        this.peer = peer;
    }

    /** Passes the current options to every listener. */
    public void run() {
        // Building options again for each listener gives each one its own object; adding or
        // removing listeners while this loop runs makes the iterator throw.
        Iterator iterator = peer.listeners.iterator();
        while(iterator.hasNext())
            ((SettingsListener)iterator.next()).settingsChanged(peer.getOptions());
    }
}
