package com.lf.commons.swing.link;

import com.lf.commons.support.CommonUtils;
import com.lf.vfslib.net.VFSURI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button drawn as a hyperlink. With a URL set it acts as a link (hand cursor, link colour);
 * without one it shows plain text. A click fires the action listeners; a link that has no action
 * listeners of its own and is link-enabled opens its URL in the browser.
 */
public class HyperLink extends JButton {

  private static final Color LINK_COLOR = new Color(0, 0, 204);

  private static final Color SELECTED_COLOR = new Color(153, 0, 0);

  private String url = null;

  private boolean linkEnabled = true;

  private final ActionListener opener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      // Other listeners handle the click themselves; only a plain link opens its location.
      if (linkEnabled && url != null && getActionListeners().length == 1) {
        CommonUtils.browseUrl(url);
      }
    }
  };

  public HyperLink() {
    this("", null, null);
  }

  public HyperLink(String text, Icon icon, String url) {
    super(text, icon);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusPainted(false);
    setOpaque(false);
    // With no painted border, content area or focus ring, only the text and icon are drawn.
    setBorder(null);
    // The opener is an action listener itself, so a count of 1 inside it means no other listener
    // was added.
    super.addActionListener(opener);
    setUrlString(url);
  }

  private void setUrlString(String location) {
    url = location;
    // Without a URL the button shows black text and the default cursor.
    setForeground(url != null ? LINK_COLOR : Color.BLACK);
    setCursor(Cursor.getPredefinedCursor(url != null ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
  }

  /**
   * Sets the link location; <code>null</code> makes it plain text.
   */
  public void setUrl(VFSURI uri) {
    // Only the string form of the URI is kept.
    setUrlString(uri == null ? null : uri.toString());
  }

  public void setUri(VFSURI uri) {
    setUrl(uri);
  }

  public String getUrl() {
    return url;
  }

  /**
   * Sets whether a click opens the location.
   */
  public void setLinkEnabled(boolean enabled) {
    // The link look stays; only the opening on click is turned off.
    linkEnabled = enabled;
  }

  public void setUnderlined(boolean underlined) {
    Font font = getFont();
    if (font != null) {
      // Without a font nothing changes. A value of -1 removes the underline.
      setFont(font.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE,
          underlined ? TextAttribute.UNDERLINE_ON : Integer.valueOf(-1))));
    }
  }

  /**
   * The colour of a link that stands for the current selection.
   */
  public Color getSelectedColor() {
    return SELECTED_COLOR;
  }

  /**
   * Returns the text of the link, for page links the page number.
   */
  public String getPageNumber() {
    // Same as getText.
    return getText();
  }
}
