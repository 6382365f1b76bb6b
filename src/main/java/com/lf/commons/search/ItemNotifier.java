package com.lf.commons.search;

import com.lf.commons.config.SettingsListener;

import java.util.Iterator;

/**
 * Notifies the listeners of the panel about the current search options.
 *
 */
class ItemNotifier implements Runnable {
    /** Parent component */
    final SearchViewPanel peer;


    /** Constructor */
    ItemNotifier(SearchViewPanel peer) {
        // The notifier reads the panel's listener list only when it runs, not when it is created.
        this.peer = peer;
    }

    /** Passes the current options to every listener. */
    public void run() {
        // The same as ActionNotifier; the two classes only differ by the event that schedules
        // them.
        Iterator iterator = peer.listeners.iterator();
        while(iterator.hasNext())
            ((SettingsListener)iterator.next()).settingsChanged(peer.getOptions());
    }
}
