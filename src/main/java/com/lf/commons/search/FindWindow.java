package com.lf.commons.search;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.options.ui.OptionsWindow;

import java.beans.Beans;
import java.net.URL;

/**
 * This class is a specialized version of the {@link OptionsWindow}.
 */
public class FindWindow extends OptionsWindow
{

  /**
   * A constructor that takes two strings and the icon URL to identify this window unit.
   */
  public FindWindow(String name, String title, URL icon)
  {
    // In a GUI builder the window fields are left unset, since the text and resource lookups may
    // not be available there.
    if(Beans.isDesignTime())
    {
      return;
    } // if

    // Each null argument falls back to a default: localized title and tooltip text, and the
    // bundled view icon.
    settings.title = name != null ? name : CommonsContext.getTextForClass(FindWindow.class, "TITLE");
    settings.tooltip = title != null ? title : CommonsContext.getTextForClass(FindWindow.class, "TOOLTIP");
    settings.icon = icon != null ? icon : FindWindow.class.getResource("/com/lf/commons/resource/view_16.png");
    // Its own unit id, so its layout and settings are kept apart from the options window's.
    settings.name = FindWindow.class.getSimpleName();

    helpUrl = CommonsContext.getSinkMessage("COMMONS_HELP_ID_FIND_WINDOW");
  } // FindWindow


  /**
   * Default constructor.
   */
  public FindWindow()
  {
    // All three values come from the defaults chosen in the main constructor.
    this(null, null, null);
  } // FindWindow

} // FindWindow
