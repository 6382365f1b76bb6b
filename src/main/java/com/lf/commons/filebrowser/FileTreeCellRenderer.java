package com.lf.commons.filebrowser;

import java.awt.Component;
import java.beans.Beans;
import java.io.File;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * <font color='blue'>en:</font><font color='gray'>Renderer for the file tree nodes
 * to display properly the names and icons as in the default file chooser</font>
 *
 */
public class FileTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * <font color='blue'>en:</font><font color='gray'>File browser to which this renderer is assigned</font>
     */
    private FileSystemWindow owner = null;

    /**
     * Constructs <font color='blue'>en:</font><font color='gray'>this file tree node renderer</font>
     *
     * @throws InstantiationException <font color='blue'>en:</font><font color='gray'>to disallow the
     *                                uncontrolled usage of this constructor</font>
     */
    public FileTreeCellRenderer()
        throws InstantiationException {
        // allows using this constructor at design time in the JavaBeans visual editor
        if (!Beans.isDesignTime()) {
            // Outside design time this constructor always throws, because a renderer without an
            // owner window cannot be used.
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Constructs <font color='blue'>en:</font><font color='gray'>this file tree node renderer</font>
     *
     * @param g <font color='blue'>en:</font><font color='gray'>the parent file system browser window</font>
     */
    public FileTreeCellRenderer(FileSystemWindow g) {
        owner = g;
    }

    /**
     * Sets the proper text and icon for the file represented by the node
     * <font color='blue'>en:</font><font color='gray'>This method emulates the functionality of FileView</font>
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass call sets the selection colours and focus state first; the text, icon and
        // tooltip set below then override its defaults.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // The cast assumes every tree node is a DefaultMutableTreeNode; any other node type throws
        // ClassCastException here.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        Object obj = node.getUserObject();
        if (obj instanceof File) {
            File file = (File)obj;
            if (file.exists()) {
                FileSystemView fsView = FileSystemView.getFileSystemView();
                setText(fsView.getSystemDisplayName(file));
                // A failing system icon lookup is ignored, so the node keeps the icon the
                // superclass already set.
                try {
                    setIcon(fsView.getSystemIcon(file));
                } catch (Exception e) {}
                setDisabledIcon(fsView.getSystemIcon(file));
                setToolTipText(FileSystemWindow.describeFile(file));
            } else if (file.toString().length() > 0) {
                // removes the entry of a file that no longer exists
                SwingUtilities.invokeLater(new RemoveNodeTask(this, node, tree));
            }
        }
        return this;
    }
}
