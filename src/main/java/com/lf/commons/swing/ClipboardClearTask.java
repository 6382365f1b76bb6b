/*
 * Empties the system clipboard, then shows a localized confirmation with an icon in the status bar
 * for three seconds.
 */
package com.lf.commons.swing;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.message.MessageType;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

class ClipboardClearTask implements Runnable {
  final ClipboardClearListener listener;

  ClipboardClearTask(ClipboardClearListener listener1) {
    listener = listener1;
  }

  @Override
  public void run() {
    // Any exception ends the task silently, so if clearing fails, no message is shown.
    try {
      final Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      GuiUtils.clearClipboard(cb);
      String text = CommonsContext.getTextForClass(StatusBar.class, "CLIPBOARD_CLEARED");
      listener.statusBar.showIconMessageFor(text, MessageType.ICON, 3 * 1000);
    }
    catch (Exception ignored) {
    }
  }
}
