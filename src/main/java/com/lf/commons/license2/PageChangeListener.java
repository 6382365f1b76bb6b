/*
 * Callback for PageNavigator changes; onStateChanged receives one of the four MODE constants
 * below.
 */
package com.lf.commons.license2;

public interface PageChangeListener {
  
  public static final int MODE_CAPPED   = 1;  
  public static final int MODE_ALL      = 2;  
  public static final int MODE_PAGED    = 3;  
  public static final int MODE_NAVIGATE = 4;  
      
  public void onStateChanged(int mode);
  
}
