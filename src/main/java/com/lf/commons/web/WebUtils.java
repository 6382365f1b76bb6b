package com.lf.commons.web;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.i18n.LocaleId;

import java.beans.Beans;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Settings and texts shared by the web service client and the web messages.
 * The address of the update and registration service is a setting: the system property
 * {@link #SERVICE_URL_PROPERTY}.
 */
public class WebUtils {

  /** the system property naming the update and registration service */
  public static final String SERVICE_URL_PROPERTY = "com.lf.commons.web.service.url";

  /** the shared settings */
  private static PropertyConfiguration settings = null;


  /**
   * Only a design-time tool may create an instance; everything else goes through the static
   * methods.
   */
  public WebUtils() throws InstantiationException {
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }


  /**
   * Returns the web settings (the encoding of replies, UTF-8).
   */
  public static synchronized PropertyConfiguration getSettings() {
    // Built lazily under the class lock, so every caller gets the same instance.
    if (settings == null) {
      PropertyConfiguration pc = new PropertyConfiguration();
      // If setting the encoding fails, the settings are still kept, just without UTF-8.
      try {
        pc.setEncoding("UTF-8");
      }
      catch (Exception e) {
      }
      settings = pc;
    }
    return settings;
  }


  /**
   * Returns the address of the update and registration service.
   * @return the URL from the system property {@link #SERVICE_URL_PROPERTY}, or null if unset or invalid
   */
  public static URL getServiceUrl() {
    try {
      String url = System.getProperty(SERVICE_URL_PROPERTY);
      // Both an unset property and a malformed URL give null.
      return (url != null) ? new URL(url) : null;
    }
    catch (Exception e) {
      return null;
    }
  }


  /**
   * Looks up the text of a key in the properties bundle named after the class, for the given locale.
   * @return the text, or the key if it has none
   */
  public static String lookupMessage(Class base, String key, LocaleId locale) {
    try {
      // A null locale falls back to English.
      Locale l = (locale != null) ? LocaleId.toJavaLocale(locale) : Locale.ENGLISH;
      // Only .properties bundles are searched, named by the class's full name and loaded through
      // its class loader.
      return ResourceBundle.getBundle(base.getName(), l, base.getClassLoader(),
          ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);
    }
    catch (Exception e) {
      // A missing bundle or key gives back the key itself.
      return key;
    }
  }
}
