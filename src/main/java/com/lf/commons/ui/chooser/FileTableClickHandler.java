package com.lf.commons.ui.chooser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTable;

import com.lf.commons.filesystem.node.FileNode;

/**
 * User input mouse support.
 */
class FileTableClickHandler extends MouseAdapter
{
    /**
     * Handlers keep their table and owner for the chooser's lifetime.
     */
    final JTable table;
    final TabbedFileChooser owner;

    FileTableClickHandler(TabbedFileChooser owner, JTable table)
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
            // Column 0 holds the file node of the row; the cast assumes the file table model.
            FileNode node = (FileNode) table.getValueAt(row, 0);
            File file = (File) node.userObject;

            // only accept files, if files may be chosen
            int type = owner.fileTree.getSelectionMode3();
            // Double-clicking a directory is left to the table's own navigation; only plain files
            // confirm.
            if (file.isFile() && (type == JFileChooser.FILES_ONLY || type == JFileChooser.FILES_AND_DIRECTORIES))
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
