/*
 * Queued by SortConnectionsTask when sorting is off; refreshes the dialog's controls, then its
 * connection validation, then its buttons.
 */
package com.lf.commons.dialogs;

class RefreshAfterSortTask implements Runnable {
  
  final SortConnectionsTask sortTask;
  
  RefreshAfterSortTask(SortConnectionsTask sortTask) {
    this.sortTask = sortTask;
  }
  
  @Override
  public void run() {
    sortTask.owner.updateControls();
    sortTask.owner.validateConnection();
    sortTask.owner.updateButtons();
  }
}
