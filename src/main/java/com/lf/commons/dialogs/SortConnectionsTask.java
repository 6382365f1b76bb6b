/*
 * When the sort toggle is on, reloads the connection list and restores the entries selected before
 * the reload; otherwise it queues a RefreshAfterSortTask on the event dispatch thread.
 */
package com.lf.commons.dialogs;

import com.lf.commons.swing.GuiUtils;

import javax.swing.SwingUtilities;

class SortConnectionsTask implements Runnable {      
  final VfsConnectionDialog owner;
  
  SortConnectionsTask(VfsConnectionDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    if (owner.toggleButtonSort_I18N.isSelected()) {
      // The selection is captured before refreshList so it can be reapplied to the rebuilt list.
      Object[] selected = owner.listConnections_I18N.getSelectedValues();
      owner.refreshList();
      if (selected!=null && selected.length>=1) {
        GuiUtils.selectListItems(owner.listConnections_I18N, owner.connections, selected);
      }
    } else {
      SwingUtilities.invokeLater(new RefreshAfterSortTask(this));
    }
  }
  
}
