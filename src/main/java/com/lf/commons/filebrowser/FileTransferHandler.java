package com.lf.commons.filebrowser;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * <font color='blue'>en:</font><font color='gray'>Transfer handler for dragging selected entries from the file tree
 * or the file table</font>
 *
 */
class FileTransferHandler extends TransferHandler {

    final FileSystemWindow owner;

    public FileTransferHandler(FileSystemWindow g) {
        super();
        owner = g;
    }

    /**
     * Specifies the type of possible actions for the source component
     * (copying when dragging is enabled)
     *
     * @return the type of action allowed when dragging from the specified component
     */
    public int getSourceActions(JComponent jcomponent) {
        // Returning NONE when dragging is off means Swing never starts a drag gesture from the
        // tree or the table.
        return owner.dragEnabled ? TransferHandler.COPY : TransferHandler.NONE;
    }

    /**
     * Creates a Transferable object representing the selected files
     *
     * @return new FileTransferable object
     */
    public Transferable createTransferable(JComponent jcomponent) {
        // This is checked again here because a transfer can be requested without going through
        // getSourceActions.
        if (!owner.dragEnabled) {
            return null;
        }
        File files[] = null;
        // Only the directory tree and the file table are handled; any other component leaves files
        // null and yields no transfer.
        if (jcomponent == owner.directoryTree) {
            files = owner.getSelectedTreeFiles();
        } else if (jcomponent == owner.fileTable) {
            files = owner.getSelectedTableFiles();
        }
        // A null or empty selection returns null, which tells Swing there is nothing to drag.
        if (files == null || files.length < 1) {
            return null;
        }
        Vector fileList = new Vector(files.length);
        for (File file : files) {
            fileList.addElement(file);
        }
        return new FileTransferable(this, fileList);
    }
}
