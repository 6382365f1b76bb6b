package com.lf.commons.search;

import com.lf.commons.config.SettingsListener;

/**
 * A task that asynchronously updates the enabled state and notifies the settings listeners after an action event.
 */
class ActionUpdateTask implements Runnable
{
  /** Our enclosing panel. */
  final TableSearchOptionsPanel panel;


  /**
   * Creates a new instance of ActionUpdateTask.
   */
  ActionUpdateTask(TableSearchOptionsPanel panel)
  {
    // The task only holds the panel; all state is read when it runs.
    this.panel = panel;
  } // ActionUpdateTask


  /*
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run()
  {
    // Enabled state is updated first so listeners see consistent controls.
    panel.updateEnabledState();
    for(SettingsListener listener : panel.listeners)
    {
      // Each listener gets its own fresh settings snapshot.
      listener.settingsChanged(panel.getSettings());
    } // for
  } // run

} // ActionUpdateTask
