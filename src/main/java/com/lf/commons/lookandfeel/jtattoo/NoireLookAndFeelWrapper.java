/*
 * Builds a ThemeEntry from the class name as a string plus "Noire" and "JTattoo", so nothing here
 * links it.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Noire look and feel (com.jtattoo.plaf.noire.NoireLookAndFeel).
 */
public class NoireLookAndFeelWrapper extends ThemeEntry {

  public NoireLookAndFeelWrapper() {
    super("com.jtattoo.plaf.noire.NoireLookAndFeel", "Noire", "JTattoo");
  }
}
