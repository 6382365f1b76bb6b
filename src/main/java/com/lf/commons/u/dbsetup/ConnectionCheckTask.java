/*
 * Checks the connection held by an ImportConnectionPanel and writes the outcome back into that
 * panel's shared fields, log and hint area. The panel's startCheck hands this runnable to a
 * BackgroundWorker. While the check runs, the wizard buttons are disabled and the status bar
 * progress is indeterminate. An embedded connector is only started and never checked. Any other
 * connector is checked through the panel's checkConnection. The finally block always restores the
 * buttons and shows a success or error hint based on owner.success.
 */
package com.lf.commons.u.dbsetup;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.db.DatabaseObject;
import com.lf.commons.db.javadb.ConnectionEntry;
import com.lf.commons.db.javadb.DatabaseCreatorTask;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.swing.StatusBar;

import javax.swing.ImageIcon;

class ConnectionCheckTask implements Runnable
{
  /**
   * The panel whose connection, dbManager, navigator and success fields this task reads and
   * writes.
   */
  final ImportConnectionPanel owner;

  ConnectionCheckTask(ImportConnectionPanel panel)
  {
    owner = panel;
  }

  @Override
  public void run()
  {
    StatusBar statusBar = null;
    // Cleared first, so any Throwable thrown before a result is stored leaves the check reported
    // as failed.
    owner.success = false;
    try
    {
      statusBar = owner.navigator.getStatusBar();
      owner.navigator.setCancelEnabled(false);
      owner.navigator.setNextEnabled(false);
      owner.navigator.setFinishEnabled(false);

      if (statusBar != null)
        statusBar.getProgressPanel().getProgressBar().setIndeterminate(true);

      String driverName = owner.connection.getConnectorType("");
      
      // the embedded database has to be started before it can be used
      if (driverName.equals(JavaDBEmbeddedConnector.class.getName()))
      {
        // The embedded database is the ConnectionEntry registered under the connector's name.
        DatabaseObject entry = owner.dbManager.getObject(driverName);
        // True only when an entry exists and is already enabled.
        boolean started = entry != null && entry.isEnabled();
        if (!started)
        {
          owner.appendText(CommonsContext.getTextForClass(ImportConnectionPanel.class, "MSG_START_EMBEDDED"));  
          if (entry == null)
          {
            // With no entry yet, one is built from the connection's settings and registered with
            // dbManager, so the creator task and later runs can use it.
            entry = new ConnectionEntry(ConfigUtils.toProperties(owner.connection.getSettings()));
            owner.dbManager.addObject(entry);
          }
          // The creator task starts the database, creating it when PARAM_DB_CREATE asks for it.
          DatabaseCreatorTask.createDatabaseTask(null, null, (ConnectionEntry) entry, false).getRunnable().run();
          // The outcome is read back from the entry's enabled state, not from the task's run.
          started = entry.isEnabled();
          if (started)
          {
            owner.appendLine(CommonsContext.getTextForClass(ImportConnectionPanel.class, "MSG_START_EMBEDDED_OK"));
          }
          else
          {
            owner.appendLine(CommonsContext.getTextForClass(ImportConnectionPanel.class, "MSG_START_EMBEDDED_ERROR"));
          }
        }
        else
        {
          owner.appendLine(CommonsContext.getTextForClass(ImportConnectionPanel.class, "MSG_EMBEDDED_RUNNING"));          
        }
        
        // For the embedded case, success means only that the database is running; no connection
        // check is made.
        owner.success = started;
      }
      else
      {
        owner.success = owner.checkConnection();
      }
    }
    catch (Throwable error)
    {
      error.printStackTrace();
    } finally
    {
      // The worker reference is dropped before the buttons are updated, whether the check ended
      // normally or by a Throwable.
      owner.task = null;

      if (statusBar != null)
        statusBar.getProgressPanel().getProgressBar().setIndeterminate(false);

      // Re-enables Cancel, and enables Next or Finish according to the sub page and the stored
      // success.
      owner.updateNavigator();
      if (owner.success)
      {
        owner.hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_32.png")));
        owner.textPaneHint_I18N.setText(CommonsContext.getTextForClass(ImportConnectionPanel.class, "HINT_SUCCESS"));          
      }
      else
      {
        owner.hintIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/warning_32.png")));
        owner.textPaneHint_I18N.setText(CommonsContext.getTextForClass(ImportConnectionPanel.class, "HINT_ERROR"));    
      }
    }
  }
}
