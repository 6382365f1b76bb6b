/*
 * Builds a ThemeEntry from the class name as a string plus "McWin" and "JTattoo", so nothing here
 * links it.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The McWin look and feel (com.jtattoo.plaf.mcwin.McWinLookAndFeel).
 */
public class McWinLookAndFeelWrapper extends ThemeEntry {

  public McWinLookAndFeelWrapper() {
    super("com.jtattoo.plaf.mcwin.McWinLookAndFeel", "McWin", "JTattoo");
  }
}
