/*
 * Task callback that, once the watched task reports status 2, closes the window and, if the
 * window's model holds a VFSSessionsUnit, starts a named thread that calls onShow on that unit's
 * tab component.
 */
package com.lf.commons.filebrowser;

import com.lf.commons.docking.DockUnit;
import com.lf.commons.vfs.session.VFSSessionsUnit;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.scheduler.TaskCallback;


class WindowSelectorListener implements TaskCallback {
    
    final Task2 task;
    
    final FileSystemWindow panel;
    
    WindowSelectorListener(FileSystemWindow panel, final Task2 task) {
        this.panel = panel;
        this.task = task;
    }
  
    public void onTaskEvent(Task2 task) {
      // The status of the task given at construction is checked, not the one passed in, and any
      // other status does nothing.
      if (this.task.getStatus() == 2) {
        panel.close();
        // The panel's window bar is asked, since a hidden panel has no container.
        final DockUnit[] winDrives = panel.getModel().
            getWindowsOfClass(VFSSessionsUnit.class);
        // Only the first matching unit is used.
        VFSSessionsUnit drivesUnit = (winDrives.length >= 1) ? (VFSSessionsUnit)winDrives[0] : null;
        if (drivesUnit != null) {
          new Thread(new WindowSelectorRunnable(this, drivesUnit), "[commons] File System Window Selector").start();
        }
      }
    }
    
}
