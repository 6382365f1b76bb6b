/*
 * Sets a file dialog's approve button to the localized search label, read from
 * FileBrowserController's BUTTON_SEARCH text.
 */
package com.lf.commons.vfs.session;

import java.awt.Component;

import javax.swing.JFileChooser;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ComponentHolder;
import com.lf.commons.dialogs.FileSystemDialog;

class SearchButtonLabeler implements ComponentHolder {
    final FileBrowserController owner;

    SearchButtonLabeler(FileBrowserController owner) {
        this.owner = owner;
    }

    @Override
    public void attachComponent(Component component) {
        String text = CommonsContext.getTextForClass(FileBrowserController.class, "BUTTON_SEARCH");
        // Only FileSystemDialog and JFileChooser get the label. Any other component is left
        // unchanged.
        if (component instanceof FileSystemDialog) {
            ((FileSystemDialog)component).setApproveButtonText(text);
        } else if (component instanceof JFileChooser) {
            // set the custom search button label
            ((JFileChooser)component).setApproveButtonText(text);
        }
    }
}
