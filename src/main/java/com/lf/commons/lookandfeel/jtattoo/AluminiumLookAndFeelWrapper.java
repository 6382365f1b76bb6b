/*
 * Builds a ThemeEntry from the class name as a string plus "Aluminium" and "JTattoo", so nothing
 * here links that class.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Aluminium look and feel (com.jtattoo.plaf.aluminium.AluminiumLookAndFeel).
 */
public class AluminiumLookAndFeelWrapper extends ThemeEntry {

  public AluminiumLookAndFeelWrapper() {
    super("com.jtattoo.plaf.aluminium.AluminiumLookAndFeel", "Aluminium", "JTattoo");
  }
}
