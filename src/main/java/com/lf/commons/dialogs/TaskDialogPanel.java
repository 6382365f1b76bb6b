package com.lf.commons.dialogs;

import java.awt.Component;

/**
 * Content placed inside a TaskDialog below the message area and notified as the task progresses.
 */
public interface TaskDialogPanel {
  
  /**
   * Must not return null, because setContentPanel rejects a null component.
   */
  public Component getComponent();
  
  /**
   * Notification that this panel is to be added to a <i>TaskDialog</i>.
   * 
   * @param dialog The task dialog on which this panel is being placed.
   */
  public void attach(TaskDialog dialog);
  
  /**
   * Notification that this panel is being replaced on the task dialog.
   * 
   * @param dialog The task dialog from which this panel is being removed.
   */
  public void detach(TaskDialog dialog);
  
  /**
   * Notification that the task's progress has been updated.
   */
  public void refresh();
  
  /**
   * Called when the task finishes, unless the dialog closes itself automatically.
   */
  public void complete();
  
}
