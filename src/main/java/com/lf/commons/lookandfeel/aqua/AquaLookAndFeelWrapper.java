package com.lf.commons.lookandfeel.aqua;

import com.lf.commons.lookandfeel.ThemeEntry;

/**
 * The Aqua look and feel (com.apple.laf.AquaLookAndFeel).
 */
public class AquaLookAndFeelWrapper extends ThemeEntry {

  public AquaLookAndFeelWrapper() {
    // The Aqua class ships only with macOS JDKs; elsewhere applying returns false.
    super("com.apple.laf.AquaLookAndFeel", "Aqua", "Apple");
  }
}
