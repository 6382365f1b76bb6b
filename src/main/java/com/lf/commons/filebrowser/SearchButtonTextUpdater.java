/*
 * Sets the localized search text as the approve button label of a FileSystemDialog or JFileChooser
 * handed to attachComponent; other component types are left unchanged.
 */
package com.lf.commons.filebrowser;

import java.awt.Component;

import javax.swing.JFileChooser;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ComponentHolder;
import com.lf.commons.dialogs.FileSystemDialog;

/**
 * <font color='blue'>en:</font><font color='gray'>ComponentHolder replacing a default button text with a localized
 * version</font>
 *
 */
class SearchButtonTextUpdater implements ComponentHolder {
    final FileBrowserController owner;

    SearchButtonTextUpdater(FileBrowserController owner) {
        this.owner = owner;
    }

    public void attachComponent(Component cmpt) {
        // changes the approve button text
        String t = CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_SEARCH");
        // The text is looked up for FileBrowserController, not this class, so it shares that
        // class's BUTTON_SEARCH entry.
        if (cmpt instanceof FileSystemDialog) {
            FileSystemDialog frm =
                    (FileSystemDialog)cmpt;
            frm.setApproveButtonText(t);
        } else if (cmpt instanceof JFileChooser) {
            JFileChooser frm = (JFileChooser)cmpt;
            frm.setApproveButtonText(t);
        }
    }
}
