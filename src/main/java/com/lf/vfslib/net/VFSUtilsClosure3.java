/*
 * Orders VFS file objects by their string forms, so a null object compares as the text "null".
 */
package com.lf.vfslib.net;

import java.util.Comparator;

import org.apache.commons.vfs2.FileObject;

/**
  * Compares file objects by their string representation
  */
final class VFSUtilsClosure3 implements Comparator {

  public int compare(FileObject f1, FileObject f2) {
    return String.valueOf(f1).compareTo(String.valueOf(f2));
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Arguments that are not FileObjects raise ClassCastException.
    return compare((FileObject)o1, (FileObject)o2);
  }

}
