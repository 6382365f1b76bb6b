/*
 * Builds a ThemeEntry from the class name as a string plus "Plastic XP" and "JGoodies", so nothing
 * here links that class.
 */
package com.lf.commons.lookandfeel.jgoodies;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Plastic XP look and feel (com.jgoodies.looks.plastic.PlasticXPLookAndFeel).
 */
public class JGoodiesPlasticXPLookAndFeelWrapper extends ThemeEntry {

  public JGoodiesPlasticXPLookAndFeelWrapper() {
    super("com.jgoodies.looks.plastic.PlasticXPLookAndFeel", "Plastic XP", "JGoodies");
  }
}
