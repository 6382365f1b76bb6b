package com.lf.commons.filebrowser2;

/**
 * Handler for messages given by subject and text.
 */
public interface MessageHandler {

  /**
   * Modes are bit flags and can be combined; MODE_ALL is read and write together, value 3.
   */
  public static final int MODE_READ = 1 << 0;
  public static final int MODE_WRITE = 1 << 1;
  public static final int MODE_ALL = MODE_READ | MODE_WRITE;

  /**
   * Handles the given message (subject and text) in given handling mode.
   * 
   * @param selector template selector
   * @param mode message handling mode
   * @param subject message subject
   * @param text message text
   */
  public void handle(TemplateSelector selector, int mode, String subject, String text);
  
}
