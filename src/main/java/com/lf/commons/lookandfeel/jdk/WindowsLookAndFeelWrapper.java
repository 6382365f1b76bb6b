/*
 * Builds a ThemeEntry from the class name as a string plus "Windows" and "Java", so nothing here
 * links that class.
 */
package com.lf.commons.lookandfeel.jdk;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Windows look and feel (com.sun.java.swing.plaf.windows.WindowsLookAndFeel).
 */
public class WindowsLookAndFeelWrapper extends ThemeEntry {

  public WindowsLookAndFeelWrapper() {
    super("com.sun.java.swing.plaf.windows.WindowsLookAndFeel", "Windows", "Java");
  }
}
