package com.lf.commons.swing.message;

import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.LabeledIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The message area of a status bar: a label that shows a text with an icon, either until the next
 * message or for a given time. The static URLs name the icons of the message types.
 */
public class MessageType extends JLabel {

  /**
   * getResource gives null when the image is missing. show then displays the text without an icon.
   */
  public static final URL INFO = MessageType.class.getResource("/com/lf/commons/resource/information_16.png");

  public static final URL INFORMATION = INFO;

  public static final URL NOTICE = INFO;

  public static final URL STATUS = INFO;

  public static final URL ICON = MessageType.class.getResource("/com/lf/commons/resource/clipboard_16.png");

  public static final URL WARNING = MessageType.class.getResource("/com/lf/commons/resource/warning_16.png");

  public static final URL ERROR = MessageType.class.getResource("/com/lf/commons/resource/flash_16.png");

  public static final URL FAILURE = ERROR;

  public static final URL SUCCESS = MessageType.class.getResource("/com/lf/commons/resource/check2_16.png");

  public static final URL PROGRESS = MessageType.class.getResource("/com/lf/commons/resource/gear_16.png");

  public static final URL WORKING = PROGRESS;

  public static final URL INFO_ICON_URL = INFO;

  public static final URL WARNING_ICON_URL = WARNING;

  public static final URL WARNING_URL = WARNING;

  public static final URL SUCCESS_ICON_URL = SUCCESS;

  public static final URL SUCCESS_URL = SUCCESS;

  public static final URL PRIMARY = MessageType.class.getResource("/com/lf/commons/resource/bullet_ball_green_16.png");

  public static final URL SECONDARY = MessageType.class.getResource("/com/lf/commons/resource/bullet_ball_yellow_16.png");

  public static final URL TERTIARY = MessageType.class.getResource("/com/lf/commons/resource/bullet_ball_red_16.png");

  public static final URL QUATERNARY = MessageType.class.getResource("/com/lf/commons/resource/bullet_ball_grey_16.png");

  private LabeledIcon source;

  private String message;

  private Timer timer;

  public MessageType() {
  }

  /** Shows the text, keeping the current icon, until the next message. */
  public void showMessage(String text) {
    // getIcon is the icon shown now, so the old icon stays with the new text.
    show(text, getIcon(), 0);
  }

  public void showMessage(String text, ImageIcon icon) {
    show(text, icon, 0);
  }

  public void showMessage(String text, URL url) {
    show(text, url, 0);
  }

  public void showMessage(String text, URL url, int ms) {
    show(text, url, ms);
  }

  /** Shows the text and icon of the message until the next message. */
  public void showMessage(LabeledIcon message) {
    // The message must not be null.
    show(message.getText(), message.getIcon(), 0);
  }

  /** Shows the text, keeping the current icon, for the given time. */
  public void showMessageFor(String text, int ms) {
    show(text, getIcon(), ms);
  }

  public void showIconMessage(String text, ImageIcon icon) {
    show(text, icon, 0);
  }

  public void showIconMessageFor(String text, ImageIcon icon, int ms) {
    show(text, icon, ms);
  }

  public void showUrlMessage(String text, URL url) {
    show(text, url, 0);
  }

  public void showUrlMessageFor(String text, URL url, int ms) {
    show(text, url, ms);
  }

  /**
   * Shows the text with the icon loaded from the URL; for <code>ms</code> milliseconds if it is
   * above zero, else until the next message.
   */
  public void show(String text, URL url, int ms) {
    // Icons are loaded by the string form of the URL through IconCache.
    show(text, (url == null) ? null : IconCache.loadIcon(url.toString()), ms);
  }

  /**
   * Shows the text with the icon; after <code>ms</code> milliseconds (if above zero) the area
   * goes back to its source, or is cleared.
   */
  public synchronized void show(String text, Icon icon, int ms) {
    // A pending timer from an earlier timed message is stopped first, so it cannot clear this
    // newer message.
    if (timer != null) {
      timer.stop();
      timer = null;
    }
    message = text;
    display(text, icon);
    // An ms of zero or below keeps the message until the next one.
    if (ms > 0) {
      timer = new Timer(ms, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // A Swing timer fires on the event dispatch thread.
          clear();
        }
      });
      // Fires once only: for example, ms 3000 clears the message three seconds after it was shown.
      timer.setRepeats(false);
      timer.start();
    }
  }

  /** Removes the message: the source is shown again, or nothing. */
  public synchronized void clear() {
    // clear is also called directly, so any pending timer is stopped here as well.
    if (timer != null) {
      timer.stop();
      timer = null;
    }
    message = null;
    // With a source set, the area falls back to its text and icon instead of going blank.
    if (source != null) {
      display(source.getText(), source.getIcon());
    }
    else {
      display(null, null);
    }
  }

  /**
   * Sets the source shown while no message is shown; <code>null</code> unsets it.
   */
  public synchronized void setMessageSource(LabeledIcon source) {
    this.source = source;
    // While a message is shown, the new source waits until that message is cleared. Otherwise it
    // appears at once.
    if (message == null) {
      clear();
    }
  }

  /** Returns the message shown now, or <code>null</code>. */
  public String getMessage() {
    return message;
  }

  private void display(final String text, final Icon icon) {
    // Callers may be on any thread. Off the event dispatch thread the update is queued, so text
    // and icon change together there.
    if (SwingUtilities.isEventDispatchThread()) {
      setText(text);
      setIcon(icon);
    }
    else {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          setText(text);
          setIcon(icon);
        }
      });
    }
  }
}
