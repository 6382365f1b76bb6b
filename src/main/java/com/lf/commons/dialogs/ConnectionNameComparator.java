/*
 * Orders connections by name with case-sensitive String.compareTo, passing an empty string as the
 * default name.
 */
package com.lf.commons.dialogs;

import com.lf.commons.db.DatabaseConnection;

import java.util.Comparator;

class ConnectionNameComparator implements Comparator {

  final ConnectionDialog dialog;

  ConnectionNameComparator( ConnectionDialog dialog ) {
    this.dialog = dialog;
  }

  public int compareConnections( DatabaseConnection db1, DatabaseConnection db2 ) {
    return db1.getConnectionName( "" ).compareTo( db2.getConnectionName( "" ) );
  }

  @Override
  public int compare( Object o1, Object o2 ) {
    // Both elements must be DatabaseConnection instances, or the casts throw.
    return compareConnections( (DatabaseConnection) o1, (DatabaseConnection) o2 );
  }
}
