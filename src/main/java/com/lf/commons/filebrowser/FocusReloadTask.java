/*
 * Event-thread follow-up to the search field gaining focus. It activates the search options and,
 * when their owning OptionsWindow is pinned, updates that window's icon and shows it without
 * activating it. The pattern and button states are then revalidated even if that step threw.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.docking.WindowBar;
import com.lf.commons.options.ui.OptionsWindow;

class FocusReloadTask implements Runnable {
    final SearchFocusListener listener;

    FocusReloadTask(SearchFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            listener.owner.searchOptions.onActivate();
            OptionsWindow window = (OptionsWindow) listener.owner.searchOptions.getOwner();
            if (WindowBar.isPinned(window)) {
                window.setIconUrl(listener.owner.searchOptions.getIconUrl());
                window.getModel().showWindowNonActive(window);
            }
        } catch (Exception e) { }
        listener.owner.controller.validateSearchPattern(false);
        listener.owner.controller.updateButtonStates();
    }
}
