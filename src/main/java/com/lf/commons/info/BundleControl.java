package com.lf.commons.info;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Bundle lookup control of {@link JarInfo}: a bundle is searched for the requested locale only,
 * without falling back to the default locale, so JarInfo can tell a missing translation apart.
 */
class BundleControl extends ResourceBundle.Control {

  final JarInfo owner;

  BundleControl(JarInfo owner) {
    this.owner = owner;
  }

  @Override
  public Locale getFallbackLocale(String baseName, Locale locale) {
    // Returning null stops the search after the requested locale's candidates, base bundle
    // included; the default locale is never tried.
    return null;
  }
}
