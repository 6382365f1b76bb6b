/*
 * Orders DatabaseConnection objects by connection name with String.compareTo for
 * getConnectionsByGroup, so the order is case-sensitive and a name "B" sorts before "a".
 */
package com.lf.commons.db;

import java.util.Comparator;

class FilteredConnectionNameComparator implements Comparator {
	final AbstractDatabaseManager manager;

	FilteredConnectionNameComparator(AbstractDatabaseManager manager) {
		this.manager = manager;
	}

	public int compareConnections(DatabaseConnection connector1, DatabaseConnection connector2) {
		String key1 = connector1.getConnectionName("");
		String key2 = connector2.getConnectionName("");
		return key1.compareTo(key2);
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareConnections((DatabaseConnection) object1, (DatabaseConnection) object2);
	}

}
