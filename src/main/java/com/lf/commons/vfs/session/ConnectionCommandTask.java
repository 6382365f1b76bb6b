/*
 * Runs one connection-menu command on the event thread on behalf of ConnectionActionListener. The
 * owner unit's menu items identify the command, which is read from the event source when that
 * source is a menu item or a button. Edit shows the connection dialog and starts sessions when its
 * result is 2. New session starts one for the connection selected in the combo. Monitor activates
 * a registered network monitor dialog or warns, and release empties the shared client pool and
 * tells the user.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.KeyStoreDialog;
import com.lf.commons.dialogs.VfsConnectionDialog;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.docking.WindowBar;
import com.lf.vfslib.net.ClientPool;
import com.lf.vfslib.net.VFSConnection;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;

class ConnectionCommandTask implements Runnable {
    final ActionEvent event;
    final ConnectionActionListener owner;

    /** Constructor. */
    ConnectionCommandTask(ConnectionActionListener handler, ActionEvent evt) {
        owner = handler;
        event = evt;
    }

    /** Unblocks caller and performs operation. */
    public void run() {
        // get command
        String cmd = null;
        Object o = event.getSource();
        if (o instanceof JMenuItem) {
            cmd = ((JMenuItem) o).getActionCommand();
        } else if (o instanceof JButton) {
            cmd = ((JButton) o).getActionCommand();
        }
        // Sources other than JMenuItem or JButton give no command and are ignored.
        if (cmd == null) {
            return;
        }

        // process command
        if (cmd.equals(owner.owner.editMenuItem.getActionCommand())) {
            VfsConnectionDialog conn = owner.showConnectionDialog(null, null, false);
            // Only result 2 starts sessions; the dialog has already been shown, so createSessions
            // is told not to show it again.
            if (conn.getResult() == 2) {
                VFSConnection[] selected = conn.getSelectedConnections();
                if (selected == null || selected.length < 1) {
                    return;
                } else {
                    owner.createSessions(selected, false, false);
                }
            }
        } else if (cmd.equals(owner.owner.newSessionMenuItem.getActionCommand())) {
            VFSConnection selected = (VFSConnection) (((ComboItem) owner.owner.connectionCombo.getSelectedItem()).getValue());
            // Whether the dialog appears first is taken from the connection's getDisplayBefore,
            // with false as the default, and exceptions are rethrown on this path.
            owner.createSessions(new VFSConnection[] { selected }, selected.getDisplayBefore(false), true);
        } else if (cmd.equals(owner.owner.monitorMenuItem.getActionCommand())) {
            // The monitor dialog is looked up by name in the event registry; when it is absent, a
            // warning stays visible for 15 seconds.
            KeyStoreDialog dg = (KeyStoreDialog) CommonsContext.getInstance().getEventRegistry().lookup("NetMonitor", (Object) null);
            if (dg != null) {
                dg.activate();
            } else {
                WindowBar r = owner.owner.getWindowBar();
                if (r != null) {
                    String msg = CommonsContext.getTextForClass(ConnectionActionListener.class, "NET_MONITOR_NOGO");
                    r.getDockingManager().showMessage(msg, MessageType.WARNING, 15000);
                }
            }
        } else if (cmd.equals(owner.owner.releaseMenuItem.getActionCommand())) {
            ClientPool.getSharedInstance().releaseForced();
            WindowBar r = owner.owner.getWindowBar();
            if (r != null) {
                String msg = CommonsContext.getTextForClass(ConnectionActionListener.class, "RELEASE_POOL");
                r.getDockingManager().showMessage(msg, MessageType.INFO, 15000);
            }
        } else {
            // Commands that match no menu item are only logged, at CONFIG level.
            CommonsContext.logMessage(java.util.logging.Level.CONFIG, CommonUtils.getCallerName(false) + ": unprocessed cmd=" + cmd);
        }
    }
}
