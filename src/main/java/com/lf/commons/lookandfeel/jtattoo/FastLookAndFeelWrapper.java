/*
 * Builds a ThemeEntry from the class name as a string plus "Fast" and "JTattoo"; nothing here
 * links it.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Fast look and feel (com.jtattoo.plaf.fast.FastLookAndFeel).
 */
public class FastLookAndFeelWrapper extends ThemeEntry {

  public FastLookAndFeelWrapper() {
    super("com.jtattoo.plaf.fast.FastLookAndFeel", "Fast", "JTattoo");
  }
}
