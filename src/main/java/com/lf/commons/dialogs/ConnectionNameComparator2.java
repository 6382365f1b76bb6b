/*
 * Orders connections by name, with null names read as "", using String.compareTo, so the order is
 * case-sensitive. Objects that are not VFSConnection throw ClassCastException.
 */
package com.lf.commons.dialogs;

import com.lf.vfslib.net.VFSConnection;

import java.util.Comparator;

class ConnectionNameComparator2 implements Comparator {

	final VfsConnectionDialog dialog;
	
	ConnectionNameComparator2(VfsConnectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareConnections( (VFSConnection)obj1, (VFSConnection)obj2 );
	}
	
	public int compareConnections(VFSConnection conn1, VFSConnection conn2) {
		return conn1.getName("").compareTo( conn2.getName("") );
	}
}
