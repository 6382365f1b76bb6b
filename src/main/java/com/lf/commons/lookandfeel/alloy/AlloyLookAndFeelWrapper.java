/*
 * Registers the Alloy look and feel under its own "Alloy" menu category; its class is looked up by
 * name, so without it applying returns false.
 */
package com.lf.commons.lookandfeel.alloy;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Alloy look and feel (com.incors.plaf.alloy.AlloyLookAndFeel).
 */
public class AlloyLookAndFeelWrapper extends ThemeEntry {

  public AlloyLookAndFeelWrapper() {
    super("com.incors.plaf.alloy.AlloyLookAndFeel", "Alloy", "Alloy");
  }
}
