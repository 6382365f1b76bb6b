/*
 * Asks every tab of a SessionTabPane to check its connection and then refreshes the pane's icons,
 * skipping runs that come less than 1000 ms after the last scan.
 */
package com.lf.commons.f.tabs;

import java.util.Date;
import java.util.Enumeration;

class RefreshTask implements Runnable {
	final SessionTabPane pane;

	RefreshTask(SessionTabPane pane) {
		this.pane = pane;
	}

	public void run() {
		Date now = new Date();
		String key = null;
		if (now.getTime() - pane.lastRefresh.getTime() >= 1000) {
			// scan tabs
			for (final Enumeration enumKeys = (Enumeration) pane.contents.keys(); enumKeys
					.hasMoreElements();) {
				key = (String) enumKeys.nextElement();
				((SessionTab) pane.contents.get(key)).checkConnection();
			}
			pane.refreshIcons();
			pane.lastRefresh = now;
		}
	}
}
