/*
 * Builds a ThemeEntry from the class name as a string plus "Mint" and "JTattoo"; nothing here
 * links it.
 */
package com.lf.commons.lookandfeel.jtattoo;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Mint look and feel (com.jtattoo.plaf.mint.MintLookAndFeel).
 */
public class MintLookAndFeelWrapper extends ThemeEntry {

  public MintLookAndFeelWrapper() {
    super("com.jtattoo.plaf.mint.MintLookAndFeel", "Mint", "JTattoo");
  }
}
