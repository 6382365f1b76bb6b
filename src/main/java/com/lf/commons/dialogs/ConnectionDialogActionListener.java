/*
 * Handles one action event for the connection dialog when run, choosing the dialog operation by
 * the event source. The checks run in order and each match returns, so one event triggers at most
 * one branch. Add, clone, import, export, check, OK and Connect first call saveConfiguration, so
 * edits in the detail view reach the connection before it is used. The root pane and Cancel only
 * hide the dialog without saving. OK and Connect save and set result to 1 and 2.
 */
package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.ConnectorDef;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.scheduler.ConnectionCheckTask2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;

import java.awt.event.ActionEvent;

class ConnectionDialogActionListener implements Runnable {

  final ActionEvent event;
  final ConnectionDialog dialog;

  ConnectionDialogActionListener( ConnectionDialog dialog, ActionEvent event ) {
    this.dialog = dialog;
    this.event = event;
  }

  @Override
  public void run() {
    final Object source = event.getSource();

    final String command = event.getActionCommand();

    if ( source == dialog.getRootPane() ) {
      dialog.setVisible( false );
      return;
    }
    if ( source == dialog.buttonAdd_I18N ) {
      dialog.saveConfiguration();
      dialog.addConnection();
      return;
    }
    // Remove is also matched by its action command string, not only by the button as source.
    if ( source == dialog.buttonRemove_I18N || command.equals( dialog.buttonRemove_I18N.getActionCommand() ) ) {
      dialog.removeSelected();
      return;
    }
    if ( source == dialog.buttonClone_I18N ) {
      dialog.saveConfiguration();
      dialog.cloneSelected();
      return;
    }
    if ( source == dialog.buttonLoad_I18N ) {
      dialog.saveConfiguration();
      dialog.importConnections();
      return;
    }
    if ( source == dialog.buttonStore_I18N ) {
      dialog.saveConfiguration();
      dialog.exportConnection();
      return;
    }
    // The selection is captured before the move because refreshList rebuilds the list; it is then
    // reselected among the reordered connections. Only the value from getSelectedValue is moved,
    // even when several items are selected.
    if ( source == dialog.buttonUp_I18N ) {
      final Object selectedItems[] = dialog.listConnections_I18N.getSelectedValues();
      CommonUtils.moveElementUp( dialog.connections, (DatabaseConnection) dialog.listConnections_I18N.getSelectedValue() );
      dialog.refreshList();
      if ( selectedItems != null && selectedItems.length >= 1 ) {
        GuiUtils.selectListItems( dialog.listConnections_I18N, dialog.connections, selectedItems );
      }
      return;
    }
    if ( source == dialog.buttonDown_I18N ) {
      final Object selectedItems[] = dialog.listConnections_I18N.getSelectedValues();
      CommonUtils.moveElementDown( dialog.connections, (DatabaseConnection) dialog.listConnections_I18N.getSelectedValue() );
      dialog.refreshList();
      if ( selectedItems != null && selectedItems.length >= 1 ) {
        GuiUtils.selectListItems( dialog.listConnections_I18N, dialog.connections, selectedItems );
      }
      return;
    }
    // A check starts only if a task listener exists, no check is running and exactly one
    // connection is selected; otherwise the click is ignored.
    if ( source == dialog.buttonCheck_I18N ) {
      if ( dialog.checkListener == null ) {
        return;
      }
      if ( dialog.checkTask != null ) {
        return;
      }

      final Object selectedObjects[] = dialog.listConnections_I18N.getSelectedValues();
      if ( selectedObjects.length != 1 ) {
        return;
      }

      // The connection is checked as it is edited.
      dialog.saveConfiguration();
      final DatabaseConnection connection = (DatabaseConnection) selectedObjects[0];

      // 60 is passed as the default when the connection has no expert maximum wait.
      final int timeout = connection.getExpertMaxWaitSeconds( 60 );

      final String title = CommonsContext.getSinkMessage( "COMMONS_HELP_ID_TASK_DIALOG_CONNECTION_CHECK" );

      // checkTask is set before updateButtons so the buttons reflect the running check;
      // ConnectionCheckListener clears it again when the task finishes.
      dialog.checkTask = ConnectionCheckTask2.showConnectionChecker( null, title, connection, timeout, false, -1, true );
      dialog.updateButtons();

      // The listener is registered before the task dialog is shown; it reports the outcome and
      // unregisters itself.
      dialog.checkListener.getHistory().addListener( new ConnectionCheckListener( this, connection ) );

      dialog.checkListener.showTaskDialog( dialog.checkTask, dialog.checkTask.getIcon(), "Commons_DatabaseConnectionCheckTaskDialog", null );
      return;
    }
    if ( source == dialog.buttonOK_I18N ) {
      dialog.saveConfiguration();
      dialog.result = 1;
      dialog.setVisible( false );
      return;
    }
    if ( source == dialog.buttonConnect_I18N ) {
      dialog.saveConfiguration();
      dialog.result = 2;
      dialog.setVisible( false );
      return;
    }
    if ( source == dialog.buttonCancel_I18N ) {
      dialog.setVisible( false );
      return;
    }
    // Help only forwards the dialog's help id to the common sink.
    if ( source == dialog.helpButton ) {
      CommonsContext.notifySink( dialog.helpId );
      return;
    }
    // The check boxes only refresh which controls are enabled; settings are not saved here.
    if ( source == dialog.checkBoxKeepAlive_I18N ) {
      dialog.updateEnabledState();
      return;
    }
    if ( source == dialog.checkBoxMaxWait_I18N ) {
      dialog.updateEnabledState();
      return;
    }
    if ( source == dialog.comboBoxConnectorDefs_I18N ) {

      final ConnectorDef connector = dialog.comboBoxConnectorDefs_I18N.getSelectedEntry();

      // Nothing happens unless a connection is being edited. Changing the connector type rebuilds
      // its settings: only name and id survive. The type is set to the chosen connector, or
      // removed when none is chosen.
      if ( dialog.currentConnection != null ) {

        final String javaDbClassName = JavaDBEmbeddedConnector.class.getName();
        // For example, choosing the embedded JavaDB connector gives readonly true; a null choice
        // or any other type gives false.
        final boolean readonly = ( connector != null && connector.getType().equals( javaDbClassName ) ) ? true : false;

        final PropertyConfiguration props = dialog.currentConnection.getSettings();

        // Reset the settings for the new connector type, keeping name and id
        final String connectionName = props.getValueOrDefault( "VAR_CONNECTION_NAME", String.class, null );
        final String connectionId = props.getValueOrDefault( "VAR_CONNECTION_ID", String.class, null );

        // Name and id are read before clear because clear drops every key, these two included.
        props.clear();

        if ( connectionName != null ) {
          props.put( "VAR_CONNECTION_NAME", connectionName );
        }
        if ( connectionId != null ) {
          props.put( "VAR_CONNECTION_ID", connectionId );
        }

        if ( connector != null ) {
          props.put( "VAR_CONNECTOR_TYPE", connector.getType() );
        } else {
          props.remove( "VAR_CONNECTOR_TYPE" );
        }

        props.setBoolean( "VAR_READONLY", readonly );

        // The rebuilt connection is saved and the list repainted, so its icon and styling follow
        // the new type before the details are redrawn.
        dialog.database.saveConnection( dialog.currentConnection );

        dialog.listConnections_I18N.repaint();

        dialog.updateDetails();
      }
      return;
    }
    // Turning sorting on rebuilds the list through refreshList and reselects the captured items.
    // Turning it off only updates the buttons and leaves the list as it is.
    if ( source == dialog.toggleButtonSort_I18N ) {
      dialog.updateButtons();
      if ( dialog.toggleButtonSort_I18N.isSelected() ) {
        final Object selectedItems[] = dialog.listConnections_I18N.getSelectedValues();
        dialog.refreshList();

        if ( selectedItems != null && selectedItems.length >= 1 ) {
          GuiUtils.selectListItems( dialog.listConnections_I18N, dialog.connections, selectedItems );
        }
      }
      return;
    }
  }
}
