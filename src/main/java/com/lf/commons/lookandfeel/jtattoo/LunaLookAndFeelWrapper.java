/*
 * Builds a ThemeEntry from the class name as a string plus "Luna" and "JTattoo"; nothing here
 * links it.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Luna look and feel (com.jtattoo.plaf.luna.LunaLookAndFeel).
 */
public class LunaLookAndFeelWrapper extends ThemeEntry {

  public LunaLookAndFeelWrapper() {
    super("com.jtattoo.plaf.luna.LunaLookAndFeel", "Luna", "JTattoo");
  }
}
