package com.lf.commons.lookandfeel;

/**
 * Can be implemented and added to the look & feel menu to implement a
 * simple listener / notification scheme.
 */
public interface ThemeChangeListener {

  /**
   * Invoked after a look and feel has been activated successfully.
   *
   * @param className Look and feel class name.
   * @param theme Name of theme where applicable.
   */
  public void onLookAndFeelActivated(String className, String theme);


  /**
   * Invoked after the font sizes have been scaled.
   */
  public void onFontScaled();

}
