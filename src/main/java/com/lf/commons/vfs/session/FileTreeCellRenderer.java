/*
 * Tree cell renderer for session folders. Each node whose user object is an existing FileObject
 * gets an icon and its base name. The icon is the system icon of the cache directory when the
 * "URLLocalData" event value is true, and the cached folder icon otherwise. Nodes whose file no
 * longer exists are taken out later on the event queue by RemoveNodeTask.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.SystemFileInfo;
import com.lf.commons.filebrowser2.FileCellRenderer;
import com.lf.commons.swing.IconCache;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.commons.vfs2.FileObject;

/*
 * Renders file nodes; nodes whose file no longer exists are removed from the tree.
 */
public class FileTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		// Called first so that selection colours, focus and default text are set; nodes that are
		// not FileObjects keep exactly this default look.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

		Object userObject = node.getUserObject();

		if (userObject instanceof FileObject) {

			FileObject file = (FileObject) userObject;

			if (VFSUtils.exists(file, false)) {

				Icon icon = null;

				// Defaults to false when the value has not been set, so the cache directory icon
				// is skipped.
				Object bool = CommonsContext.getEventValueOrDefault("URLLocalData", false);

				if ((Boolean) bool) {

					SystemFileInfo fieInfo = SystemFileInfo.getInstance();

					try {

						// Any exception while getting the system icon is ignored and leaves icon
						// null, so the folder icon below is used.
						if (fieInfo.getCacheDirectory().exists()) {
							icon = FileSystemView.getFileSystemView().getSystemIcon(fieInfo.getCacheDirectory());
						}
					} catch (Exception ex) {
					}
				}
				if (icon == null) {
					icon = (ImageIcon) IconCache.getInstance().request(FileCellRenderer.FOLDER.toString());
				}
				setIcon(icon);

				String basename = file.getName().getBaseName();

				// A null or empty base name, as a file system root may have, is shown as "/".
				super.setText((basename == null) || basename.isEmpty() ? "/" : basename);
			} else {

				// Removal is skipped when the file's string form is empty.
				if (file.toString().length() > 0) {

					// Deferred with invokeLater because the renderer runs while the tree is being
					// painted, and the tree model should not change in the middle of that.
					SwingUtilities.invokeLater(new RemoveNodeTask(this, node, tree));
				}
			}
		}

		// The same renderer instance is returned for every cell, as DefaultTreeCellRenderer
		// requires.
		return this;
	}
}
