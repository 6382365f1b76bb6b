/*
 * Turns a double click on a single selected row of the network table into a confirm. The row must
 * hold a VFS file and the network section's mode must allow files; then wizard button 4, or else
 * button 1, is pressed.
 */
package com.lf.commons.ui.chooser;

import com.lf.vfslib.net.VFSUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.apache.commons.vfs2.FileObject;

import com.lf.commons.filesystem.node.FileNode;

/**
 * User input mouse support.
 */
class UrlTableClickHandler extends MouseAdapter
{
    final JTable table;
    final TabbedFileChooser owner;

    UrlTableClickHandler(TabbedFileChooser owner, JTable table)
    {
        this.owner = owner;
        this.table = table;
    }

    public void mousePressed(MouseEvent event)
    {
        // double click on single file row
        if (event.getClickCount() == 2 && table.getSelectedRowCount() == 1)
        {
            // file of the selected row
            int row = table.getSelectedRow();
            // Column 0 of each row holds a FileNode whose userObject is cast to FileObject, so a
            // row holding anything else fails with a ClassCastException.
            FileNode node = (FileNode) table.getValueAt(row, 0);
            FileObject file = (FileObject) node.userObject;

            // only accept files, if files may be chosen
            int type = owner.networkTree.getMode();
            // A double click on a folder, or any click while the mode is DIRECTORIES_ONLY, leaves
            // the buttons untouched.
            if (VFSUtils.isFile(file, false) &&
                    (type == JFileChooser.FILES_ONLY || type == JFileChooser.FILES_AND_DIRECTORIES))
            {
                // confirm dialog for double clicked file
                if (owner.listener.isButtonEnabled(4))
                {
                    owner.listener.pressButton(4);
                }
                else if (owner.listener.isButtonEnabled(1))
                {
                    owner.listener.pressButton(1);
                }
            }
        }
    }
}
