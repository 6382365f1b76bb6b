/*
 * Watches a connection check started from the dialog and, when the task finishes, reports the
 * outcome in the dialog's status bar and frees the dialog for another check. The dialog's current
 * check task status picks the message text. Status 2 shows the OK text with the connection name
 * filled in. Status 6 shows the cancelled text. Any other status shows the failed text as an
 * error. After reporting, the listener clears the dialog's task reference, refreshes the buttons
 * and unregisters itself from the task history.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.scheduler.TaskObserver;
import com.lf.commons.swing.message.MessageType;

class ConnectionCheckListener implements TaskObserver {

  final ConnectionDialogActionListener parent;
  final DatabaseConnection connection;

  ConnectionCheckListener( ConnectionDialogActionListener parent, DatabaseConnection connection ) {
    this.parent = parent;
    this.connection = connection;

  }

  /**
   * Start and schedule notifications need no handling; only completion changes the dialog.
   */
  @Override
  public void taskStarted( Task2 task ) {
  }

  @Override
  public void taskScheduled( Task2 task ) {
  }

  @Override
  public void taskFinished( Task2 task ) {
    // The task reference may already be cleared; then no message is shown, but the cleanup after
    // the switch still runs.
    if ( parent.dialog.checkTask != null ) {
      final int state = parent.dialog.checkTask.getStatus();

      switch ( state ) {
      case 2: {
        final String message = CommonsContext.getDefaultTextWithReplacements( ConnectionDialog.class, "MESSAGE_CHECK_OK", new String[] { "(%name%)" },
            new String[] { connection.getConnectionName( "" ) } );
        parent.dialog.statusBar.showMessage( message, MessageType.INFO, 5000 );

        // Take over the password stored for an embedded JavaDB connection
        final String javaDbClassName = JavaDBEmbeddedConnector.class.getName();
        // Only for the embedded JavaDB connector type is the saved copy of this connection looked
        // up by id. If that copy exists and has a password, the value is copied into the edited
        // connection and the details are redrawn.
        if ( connection.getConnectorType( "" ).equals( javaDbClassName ) ) {
          final DatabaseConnection tmp = parent.dialog.database.getConnection( connection.getConnectionId( "" ) );
          if ( tmp != null ) {
            final String s2 = tmp.getSettings().getValueOrDefault( "PARAM_DB_USER_PWD", String.class, null );
            if ( s2 != null ) {
              connection.getSettings().put( "PARAM_DB_USER_PWD", s2 );
              parent.dialog.updateDetails();
            }
          }
        }

      }
        break;
      case 6: {
        final String message = CommonsContext.getTextForClass( ConnectionDialog.class, "MESSAGE_CHECK_CANCELLED" );
        parent.dialog.statusBar.showMessage( message, MessageType.INFO, 5000 );
      }
        break;
      default: {
        final String message = CommonsContext.getTextForClass( ConnectionDialog.class, "MESSAGE_CHECK_FAILED" );
        // Failures stay visible for 10000 ms, twice the 5000 ms used for the other messages.
        parent.dialog.statusBar.showMessage( message, MessageType.ERROR, 10000 );
      }
        break;
      }

    }
    // checkTask is cleared before updateButtons so the buttons see that no check is running.
    // Removing this listener stops it from reacting to later checks, which register their own
    // listener.
    parent.dialog.checkTask = null;
    parent.dialog.updateButtons();
    parent.dialog.checkListener.getHistory().removeListener( this );
  }
}
