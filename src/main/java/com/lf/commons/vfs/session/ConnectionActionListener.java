/*
 * Receives connection menu and button events and defers each one to a ConnectionCommandTask on the
 * Swing event thread; that task calls back into showConnectionDialog and createSessions.
 * showConnectionDialog creates or reuses the connection dialog, fills it with the network
 * manager's connections and shows it. On result 1 or 2 it stores the edited list, refreshes the
 * owner unit and forcibly releases the shared client pool. createSessions can chain several
 * dialogs by reusing one instance, clones the chosen connections, adds up their wait times and
 * hands the clones to a network-session task shown in the owner's window bar. Both methods use
 * owner, so the no-argument constructor throws outside design time.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.dialogs.VfsConnectionDialog;
import com.lf.commons.scheduler.NetworkSessionTask;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.docking.WindowBar;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.ClientPool;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Handles connection dialog-actions. */
public class ConnectionActionListener implements java.awt.event.ActionListener {
    /** Callback used to render resulting dialogs. */
    protected VFSSessionsUnit owner = null;

    /**
     * Default constructor. Do not use!
     * 
     * <p>
     * This constructor will throw an exception, except when running at
     * design time.
     * </p>
     */
    public ConnectionActionListener() throws InstantiationException {
        super();
        // Outside design time this constructor always throws, so this path never produces a
        // listener with a null owner.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /** Transparent constructor. */
    public ConnectionActionListener(VFSSessionsUnit owner) {
        super();
        this.owner = owner;
    }

    /** Handles actions. */
    public void actionPerformed(ActionEvent evt) {
        // The work is queued with invokeLater, so it runs on the event dispatch thread after this
        // listener has returned.
        SwingUtilities.invokeLater(new ConnectionCommandTask(this, evt));
    }

    /** Shows the connection-dialog. */
    public VfsConnectionDialog showConnectionDialog(VFSConnection forEditing, VfsConnectionDialog reuse, boolean rethrowException) {
        String reference = "Commons_VFSConnectionDialog";
        VfsConnectionDialog dialog = reuse;

        // A reused dialog skips creation and customization and only gets its connection list and
        // selection refreshed below.
        if (reuse == null) {
            // create dialog
            java.awt.Window parent = DialogHelper.getActiveWindow(owner.getWindowBar());
            if (parent instanceof java.awt.Frame) {
                dialog = new VfsConnectionDialog((java.awt.Frame) parent, VFSLibSettings.getManagerNetwork());
            } else if (parent instanceof java.awt.Dialog) {
                dialog = new VfsConnectionDialog((java.awt.Dialog) parent, VFSLibSettings.getManagerNetwork());
            } else {
                // When the active window is neither a Frame nor a Dialog, the dialog has no parent
                // and a coded warning is logged.
                dialog = new VfsConnectionDialog((java.awt.Dialog) null, VFSLibSettings.getManagerNetwork());
                CommonsContext.logCodedMessage("COMMONS-0006", java.util.logging.Level.WARNING);
            }

            // customize dialog
            Dimension sz = new Dimension(700, 520);
            dialog.setSize(sz);
            dialog.setLocation(DialogHelper.centerLocation(parent, sz.width, sz.height));

            // The event is fired under reference before the dialog is shown, and the listener for
            // that reference is removed after showDialog returns.
            CommonsContext.fireEvent(reference, dialog);
            dialog.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_VFS_CONNECTION_DIALOG"));
            dialog.setCloseKey(KeyEvent.VK_ESCAPE);
            CommonsContext.getInstance().applyMenuToDialog((JDialog) dialog);

            dialog.setConnectionChecker(owner.getWindowBar());
        }

        // update dialog
        Vector tmp = VFSLibSettings.getManagerNetwork().getConnections();
        // The manager's connections are copied into a new Vector, and each element is cast to
        // VFSConnection on the way.
        Vector c = new Vector(0);
        for (java.util.Enumeration e = tmp.elements(); e.hasMoreElements();) {
            c.addElement((VFSConnection) e.nextElement());
        }
        dialog.setConnections(c);
        if (forEditing == null) {
            // Without an explicit connection, the owner's current selection is preselected; a
            // connection without an ID is not preselected.
            forEditing = owner.getSelectedConnection2();
        }
        if (forEditing != null && forEditing.getID(null) != null) {
            dialog.selectById(forEditing.getID(null));
        }

        // show dialog
        if (rethrowException) {
            // The wait handler is prepared only when the caller asks for exceptions to be
            // rethrown.
            dialog.prepareWaitHandler();
        }
        int choice = dialog.showDialog();
        CommonsContext.removeListener(reference);

        // process changes
        switch (choice) {
        // Results 1 and 2 both persist the dialog's list. Any other result changes nothing and
        // shows a 5-second info message, but only if a window bar exists.
        case 1:
        case 2:
            // persist new settings
            VFSLibSettings.getManagerNetwork().setConnections(dialog.getConnections());
            owner.refreshConnections();
            // Pooled clients are released forcibly after the connection list is replaced.
            ClientPool.getSharedInstance().releaseForced();
            // select first connection to be edited
            VFSConnection[] selected = dialog.getSelectedConnections();
            // When nothing is selected in the dialog, selection falls back to the connection
            // passed in or taken from the owner, if any.
            if (selected == null || selected.length < 1) {
                if (forEditing != null) {
                    owner.selectConnectionById(forEditing.getID(""));
                }
            } else {
                owner.selectConnectionById(selected[0].getID(""));
            }
            break;
        default:
            // tell user nothing has changed
            WindowBar r = owner.getWindowBar();
            if (r != null) {
                String msg = CommonsContext.getTextForClass(getClass(), "CONNECTIONS_UNCHANGED");
                r.getDockingManager().showMessage(msg, MessageType.INFO, 5000);
            }
            break;
        }

        // The dialog is returned so createSessions can reuse it and read its result and selection.
        return dialog;
    }

    /** Convenience method. Creates session for each connection. */
    public void createSessions(VFSConnection[] selected, boolean showDialog, boolean rethrow) {
        // A null or empty array creates no sessions and shows no dialog.
        if (selected == null || selected.length == 0) {
            return;
        }

        // update selected connections
        VfsConnectionDialog edit = null;
        Vector temp = new Vector(0);
        int timeout = 0;
        if (showDialog) {
            // invoke edit/connect dialog for every selected connection...
            for (int i = 0; i < selected.length; i++) {
                // The dialog returned by one iteration is passed back in, so it is created only on
                // the first iteration.
                edit = showConnectionDialog(selected[i], edit, rethrow);
                // return immediately if requested by user
                if (edit.getResult() == 3) {
                    return;
                }

                // insert selected connections, if any
                VFSConnection[] chosen = edit.getSelectedConnections();
                if (chosen == null || chosen.length < 1) {
                    continue;
                }
                for (int j = 0; j < chosen.length; j++) {
                    try {
                        // An exception from clone or from getMaxWaitSeconds is swallowed. A failed
                        // clone skips the connection; a failure after the clone keeps it but adds
                        // no time. For example, chosen waits of 20 and 45 seconds give a timeout
                        // of 65.
                        temp.addElement(chosen[j].clone());
                        timeout += chosen[j].getMaxWaitSeconds(30);
                    } catch (Exception e) {}
                }
            }
        } else {
            // clone every selected connection...
            for (int j = 0; j < selected.length; j++) {
                try {
                    temp.addElement(selected[j].clone());
                } catch (Exception e) {}
            }
        }
        // If no clone succeeded, or the user selected nothing, no task is created.
        if (temp.isEmpty()) {
            return;
        }
        CommonsContext.logMessage(java.util.logging.Level.INFO, "Creating " + temp.size() + " new network session(s)");

        // create task and register with window bar
        ImageIcon badge = IconCache.loadIcon(String.valueOf(VFSSessionsUnit.class.getResource("/com/lf/commons/resource/client_network_16.png")));
        // A total of 0 falls back to a 30-second timeout, which is always the case on the
        // no-dialog path.
        Task2 task = NetworkSessionTask.createTask(temp, badge, owner, "COMMONS_HELP_ID_NETWORK_SESSION_CREATOR", true, (timeout > 0) ? timeout : 30);
        owner.getWindowBar().showTaskDialog(task, badge, null, null);
    }
}
