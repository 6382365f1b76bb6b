package com.lf.commons.vfs.session;

import com.lf.commons.docking.WindowBar;
import com.lf.commons.options.ui.OptionsWindow;

class PathFocusTask implements Runnable {

	PathFocusTask(PathFocusAdapter listener) {

		this.listener = listener;
	}
    
	public void run() {

		try {

			// Errors while preparing or attaching the options window are ignored; the validation
			// below still runs.
			listener.panel.searchOptions.prepare();

			OptionsWindow options = (OptionsWindow) listener.panel.searchOptions.getWindow();

			// Only a pinned options window is reattached to its owner panel.
			if (WindowBar.isPinned(options)) {

				options.setIconUrl(listener.panel.searchOptions.getIconUrl());
				options.getOwnerPanel().attachTo(options);
			}

		} catch (Exception ex) {

		}
		listener.panel.eventHandler.validateFilterField(false);
		listener.panel.updateButtonStates();
	}   

	final PathFocusAdapter listener;
    
}
