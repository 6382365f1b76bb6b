/*
 * Orders connectors by the session index the manager gave them, so sorted arrays follow opening
 * order; each comparison scans the manager's session map twice, and a connector that is not filed
 * gets -1 and sorts first.
 */
package com.lf.commons.db;

import java.util.Comparator;

class SessionIndexComparator implements Comparator {
	final AbstractDatabaseManager manager;

	SessionIndexComparator(AbstractDatabaseManager manager) {
		this.manager = manager;
	}

	public int compareSessions(AbstractDatabaseConnector session1, AbstractDatabaseConnector session2) {
		Integer key1 = manager.getSessionId(session1);
		Integer key2 = manager.getSessionId(session2);
		return key1.compareTo(key2);
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareSessions((AbstractDatabaseConnector) object1, (AbstractDatabaseConnector) object2);
	}

}
