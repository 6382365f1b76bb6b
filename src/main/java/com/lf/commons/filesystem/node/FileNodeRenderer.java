package com.lf.commons.filesystem.node;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class is used to render the {@link FileNode file nodes} in JTrees
 */
public class FileNodeRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The superclass first sets the default text, icon and colours. The value must be a
		// DefaultMutableTreeNode.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		Object obj = ((DefaultMutableTreeNode) value).getUserObject();

		// Other user objects keep the default rendering.
		if (obj instanceof FileNode) {
			FileNode fileNode = (FileNode) obj;
			setText(fileNode.label);
			setIcon(fileNode.icon);
			// The disabled icon is the same, so a disabled tree shows the same icon.
			setDisabledIcon(fileNode.icon);
			setToolTipText(fileNode.tooltip);
		}

		return this;
	}
}
