package com.lf.commons.u.dbsetup;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.swing.StatusBar;

import javax.swing.ImageIcon;

class ConnectionCheckTask implements Runnable
{
  final ImportConnectionPanel owner;

  ConnectionCheckTask(ImportConnectionPanel panel)
  {
    owner = panel;
  }

  @Override
  public void run()
  {
    StatusBar statusBar = null;
    // Cleared first, so an exception or any early exit leaves the result as failed.
    owner.success = false;
    try
    {
      statusBar = owner.navigator.getStatusBar();
      // Cancel is disabled while the check runs. updateNavigator in the finally block enables it
      // again.
      owner.navigator.setCancelEnabled(false);
      owner.navigator.setNextEnabled(false);
      owner.navigator.setFinishEnabled(false);

      if (statusBar != null)
        statusBar.getProgressPanel().getProgressBar().setIndeterminate(true);

      String driverName = owner.connection.getConnectorType("");
      
      // the embedded database has to be started before it can be used
      if (driverName.equals(JavaDBEmbeddedConnector.class.getName()))
      {
        boolean started = owner.dbManager.dropDatabase(driverName);
        if (!started)
        {
          owner.appendText(CommonsContext.getTextForClass(ImportConnectionPanel.class, "MSG_START_EMBEDDED"));  
          // This second call's result decides success when the first call returned false.
          started = owner.dbManager.tableExists(driverName);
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
      // A null task marks the check as finished.
      owner.task = null;

      if (statusBar != null)
        statusBar.getProgressPanel().getProgressBar().setIndeterminate(false);

      // Runs after success has its final value, so Finish reflects this check's result.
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
