package com.lf.commons.combo;

import com.lf.vfslib.net.VFSConnection;

import java.awt.Component;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.apache.commons.vfs2.FileObject;

/**
 * A combo box showing the path of the current folder of a VFS connection as an indented list, from
 * the root down. Each item is a {@link ComboItem} whose values are an <code>Object[]</code> of the
 * folder (a {@link FileObject}) and its depth (an {@link Integer}).
 */
public class PathPanel extends JComboBox {

  private VFSConnection connection = null;

  public PathPanel() {
    super();
    setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Items of any other type keep the default rendering, without indentation.
        if (value instanceof ComboItem && ((ComboItem) value).getValues() instanceof Object[]) {
          int depth = ((Integer) ((Object[]) ((ComboItem) value).getValues())[1]).intValue();
          // Twelve pixels per level in the open list; index -1 is the closed combo, which stays
          // unindented.
          setBorder(BorderFactory.createEmptyBorder(0, (index >= 0) ? depth * 12 : 0, 0, 0));
        }
        return this;
      }
    });
  }

  /** Sets the connection whose folders are shown. */
  public void setConnection(VFSConnection connection) {
    this.connection = connection;
  }

  public VFSConnection getConnection() {
    return connection;
  }

  /**
   * Returns the selected folder, or <code>null</code>.
   */
  public FileObject getCurrentFolder() {
    ComboItem item = (ComboItem) getSelectedItem();
    // Assumes every item is a ComboItem wrapping the Object[] pair built in navigateTo.
    return (item != null) ? (FileObject) ((Object[]) item.getValues())[0] : null;
  }

  /**
   * Shows the path from the root to the folder and selects the folder.
   */
  public void navigateTo(FileObject folder) {
    Vector<FileObject> path = new Vector<FileObject>();
    try {
      // Walks up from the folder and inserts at the front, so path[0] is the root; a null folder
      // gives an empty path.
      for (FileObject f = folder; f != null; f = f.getParent()) {
        path.add(0, f);
      }
    }
    catch (Exception e) {
      // A parent that cannot be resolved ends the path there.
    }
    removeAllItems();
    ComboItem last = null;
    for (int depth = 0; depth < path.size(); depth++) {
      FileObject f = path.get(depth);
      String name = f.getName().getBaseName();
      // A root may have an empty base name, so its URI is shown instead.
      if (name == null || name.isEmpty()) name = f.getName().getURI();
      last = new ComboItem(new Object[] { f, Integer.valueOf(depth) }, name);
      addItem(last);
    }
    // An empty path leaves the combo empty with nothing selected.
    if (last != null) setSelectedItem(last);
  }

  /**
   * Selects the folder, building its path if it is not listed.
   */
  public void selectFileObject(FileObject folder) {
    for (int i = 0; i < getItemCount(); i++) {
      ComboItem item = (ComboItem) getItemAt(i);
      // Matches by equals, not identity, so an equal FileObject from another lookup selects the
      // listed entry.
      if (((Object[]) item.getValues())[0].equals(folder)) {
        setSelectedIndex(i);
        return;
      }
    }
    navigateTo(folder);
  }

  /** Removes all folders. */
  public void clearPath() {
    removeAllItems();
  }
}
