/*
 * Builds a ThemeEntry from the class name as a string plus "JGoodies Windows" and "JGoodies", so
 * nothing here links that class.
 */
package com.lf.commons.lookandfeel.jgoodies;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The JGoodies Windows look and feel (com.jgoodies.looks.windows.WindowsLookAndFeel).
 */
public class JGoodiesWindowsLookAndFeelWrapper extends ThemeEntry {

  public JGoodiesWindowsLookAndFeelWrapper() {
    super("com.jgoodies.looks.windows.WindowsLookAndFeel", "JGoodies Windows", "JGoodies");
  }
}
