/*
 * Builds the SessionTab for a session within a pane, given its connection, title, tooltip and
 * hidden flag.
 */
package com.lf.commons.f.tabs;

import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseConnection;

public interface SessionTabFactory {

	SessionTab createTab(SessionTabPane pane, DatabaseConnection connection, AbstractDatabaseConnector dbSession, String title, String tooltip, boolean hidden);
	
}
