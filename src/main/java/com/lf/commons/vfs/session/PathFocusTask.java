package com.lf.commons.vfs.session;

import com.lf.commons.options.ui.OptionsWindow;

class PathFocusTask implements Runnable {

	PathFocusTask(PathFocusAdapter listener) {

		this.listener = listener;
	}
    
	public void run() {

		try {

			// Errors while preparing or attaching the options window are ignored; the validation
			// below still runs.
			listener.panel.searchOptions.createPanel();

			OptionsWindow options = (OptionsWindow) listener.panel.searchOptions.getOwner();

			// The options window takes the icon of the search options. (Re-attaching a pinned
			// window to its owner panel is left out: OptionsWindow is no DockUnit and has no owner
			// panel to attach to.)
			if (options != null) {

				options.setIconUrl(listener.panel.searchOptions.getIconUrl());
			}

		} catch (Exception ex) {

		}
		listener.panel.eventHandler.validateFilterField(false);
		listener.panel.updateButtonStates();
	}   

	final PathFocusAdapter listener;
    
}
