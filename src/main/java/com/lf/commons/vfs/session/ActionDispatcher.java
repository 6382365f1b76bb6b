/*
 * Runs one button command from the find-results panel by comparing the event's action command with
 * the command strings of the panel's buttons and calling the matching panel operation. The show
 * command needs exactly one selected file and opens it on a separate thread through OpenTask.
 * Every other command runs directly on the calling thread. Unmatched commands do nothing apart
 * from refreshing the button states at the end.
 */
package com.lf.commons.vfs.session;

import java.awt.event.ActionEvent;

import org.apache.commons.vfs2.FileObject;

class ActionDispatcher implements Runnable {
    final ActionEvent event;
    final FindResultsPanel panel;

    /** Constructor. */
    ActionDispatcher(FindResultsPanel fp, ActionEvent e) {
        panel = fp;
        event = e;
    }

    /** Runs the requested action. */
    public void run() {
        String cmd = event.getActionCommand();

        if (cmd.equals(panel.buttonShow_I18N.getActionCommand())) {
            FileObject[] files = panel.getSelectedFiles();
            // A selection of zero or several files returns here, so the button states are not
            // refreshed on this path.
            if (files.length != 1) {
                return;
            }
            // The folder listing or file display happens in OpenTask on its own named thread, not
            // on the thread running this dispatcher.
            new Thread(new OpenTask(this, files), "[commons] VFS Finder").start();
        } else {
            if (cmd.equals(panel.buttonDelete_I18N.getActionCommand())) {
                panel.deleteSelected();
            } else if (cmd.equals(panel.toggleButtonSort_I18N.getActionCommand())) {
                // The table is rebuilt before the info labels are updated, so the labels describe
                // the newly sorted rows.
                panel.populateTable();
                panel.updateInfoLabels();
            } else if (cmd.equals(panel.buttonOpen_I18N.getActionCommand())) {
                panel.openSelected();
            } else if (cmd.equals(panel.buttonEdit_I18N.getActionCommand())) {
                panel.editSelected();
            } else if (cmd.equals(panel.buttonHexEdit_I18N.getActionCommand())) {
                panel.showSelected();
            } else if (cmd.equals(panel.buttonRename_I18N.getActionCommand())) {
                panel.renameSelected();
            } else if (cmd.equals("copy")) {
                panel.copySelected();
            }
        }

        // update buttons and labels
        panel.updateButtonStates();
    }
}
