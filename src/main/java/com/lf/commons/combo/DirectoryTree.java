package com.lf.commons.combo;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;

/**
 * A combo box showing the file system roots and the path of the selected directory as an
 * indented tree. Each item is an <code>Object[]</code> of the directory (a {@link File}) and its
 * depth (an {@link Integer}).
 */
public class DirectoryTree extends JComboBox {

  private final FileSystemView view = FileSystemView.getFileSystemView();

  public DirectoryTree() {
    super();
    setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Object[]) {
          File dir = (File) ((Object[]) value)[0];
          int depth = ((Integer) ((Object[]) value)[1]).intValue();
          String name = view.getSystemDisplayName(dir);
          // Falls back to the raw path when the view gives no display name, so no entry shows
          // blank.
          setText((name == null || name.isEmpty()) ? dir.getPath() : name);
          setIcon(view.getSystemIcon(dir));
          // Indentation only in the open list, not in the combo itself.
          setBorder(javax.swing.BorderFactory.createEmptyBorder(0, (index >= 0) ? depth * 12 : 0, 0, 0));
        }
        return this;
      }
    });
    File home = view.getHomeDirectory();
    setSelectedDirectory(home);
  }

  /**
   * Rebuilds the items (roots plus the path to the directory) and selects the directory.
   */
  public void setSelectedDirectory(File directory) {
    Vector<File> path = new Vector<File>();
    // Walks up from the absolute file and inserts at the front, so path[0] is the root: /home/u
    // gives /, /home, /home/u.
    for (File f = (directory == null) ? null : directory.getAbsoluteFile(); f != null; f = f.getParentFile()) {
      path.add(0, f);
    }
    removeAllItems();
    Object selected = null;
    for (File root : File.listRoots()) {
      addItem(new Object[] { root, Integer.valueOf(0) });
      // Only the root that the path starts from gets the path entries listed below it; other roots
      // stay alone.
      if (!path.isEmpty() && path.get(0).equals(root)) {
        // If the path is only the root, last stays the root item, and that root is selected.
        Object last = getItemAt(getItemCount() - 1);
        for (int depth = 1; depth < path.size(); depth++) {
          last = new Object[] { path.get(depth), Integer.valueOf(depth) };
          addItem(last);
        }
        selected = last;
      }
    }
    // A null directory, or one under no listed root, selects nothing here.
    if (selected != null) {
      setSelectedItem(selected);
    }
  }

  /**
   * Returns the selected directory, or <code>null</code>.
   */
  public File getSelectedDirectory() {
    // Assumes every item is the Object[] pair built in setSelectedDirectory.
    Object[] item = (Object[]) getSelectedItem();
    return (item != null) ? (File) item[0] : null;
  }

  public File getCurrentDirectory() {
    return getSelectedDirectory();
  }

  /**
   * Removes the selection.
   */
  public void clearSelection() {
    setSelectedIndex(-1);
  }
}
