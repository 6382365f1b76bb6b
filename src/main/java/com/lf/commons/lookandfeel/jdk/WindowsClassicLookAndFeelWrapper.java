/*
 * Registers Windows Classic under the "Java" category; UIManager refuses it off Windows, and
 * applying then returns false rather than throwing.
 */
package com.lf.commons.lookandfeel.jdk;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Windows Classic look and feel (com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel).
 */
public class WindowsClassicLookAndFeelWrapper extends ThemeEntry {

  public WindowsClassicLookAndFeelWrapper() {
    super("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel", "Windows Classic", "Java");
  }
}
