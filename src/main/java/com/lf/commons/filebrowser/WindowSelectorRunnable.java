/*
 * Runs on its own thread to call onShow on the sessions unit's tab component, if it has one; any
 * exception is printed rather than thrown, so it does not escape the thread.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.tabs.TabComponent;
import com.lf.commons.vfs.session.VFSSessionsUnit;

@SuppressWarnings("javadoc")
class WindowSelectorRunnable implements Runnable {

	final VFSSessionsUnit selector;
	final WindowSelectorListener listener;
	
	WindowSelectorRunnable(WindowSelectorListener listener, final VFSSessionsUnit selector) {
		this.listener = listener;
		this.selector = selector;
	}

	public void run() {
		try {
			final TabComponent tabComponent = selector.getTabComponent();
			if (tabComponent != null) tabComponent.onShow();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
}
