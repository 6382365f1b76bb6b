/*
 * Builds a ThemeEntry from the class name as a string plus "Liquid" twice, so nothing here links
 * that class.
 */
package com.lf.commons.lookandfeel.liquid;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Liquid look and feel (com.birosoft.liquid.LiquidLookAndFeel).
 */
public class LiquidLookAndFeelWrapper extends ThemeEntry {

  public LiquidLookAndFeelWrapper() {
    super("com.birosoft.liquid.LiquidLookAndFeel", "Liquid", "Liquid");
  }
}
