package com.lf.commons.swing;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Listens for popup menu activation events on a text area.
 * <p>
 * This listener creates and displays a custom popup menu with options such as 
 * Clear, Copy to clipboard, and Autoscroll when the popup is triggered.
 * The menu is dynamically constructed based on the state of the text area
 * and the configuration settings.
 * 
 * @see javax.swing.JPopupMenu
 * @see javax.swing.JTextArea
 */
final class TextAreaPopupMenuListener implements PopupMenuListener
{
  final JTextArea textArea;
  final JPopupMenu menu;
  final PropertyConfiguration settings;
  final boolean editable;
  final ActionListener actionListener;
  final boolean clearEnabled;
  final boolean copyEnabled;
  
  TextAreaPopupMenuListener(JTextArea textArea, JPopupMenu menu, PropertyConfiguration settings,
                            boolean editable, ActionListener actionListener,
                            boolean clearEnabled, boolean copyEnabled)
  {
    this.textArea = textArea;
    this.menu = menu;
    this.settings = settings;
    this.editable = editable;
    this.actionListener = actionListener;
    this.clearEnabled = clearEnabled;
    this.copyEnabled = copyEnabled;
  }
  
  public void popupMenuCanceled(PopupMenuEvent arg0) { }
  
  public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0)
  {
  }
  
  public void popupMenuWillBecomeVisible(PopupMenuEvent arg0)
  {
    // Clear and copy are disabled for an empty text area.
    boolean hasText = textArea.getText().length()>0;
    // The menu is rebuilt each time it opens, so items reflect the current text and setting.
    menu.removeAll();
      // setup context 'autoscroll' menu item
    JCheckBoxMenuItem jcbmiAutoscroll = new JCheckBoxMenuItem(
                                          CommonsContext.getTextForClass(GuiUtils.class, "ITEM_AUTOSCROLL"));
    // Shows the stored autoscroll setting; toggling it is handled by the action task.
    jcbmiAutoscroll.setSelected(settings.getBoolean("autoscroll"));
    jcbmiAutoscroll.setEnabled(editable);
    // Command strings must match those checked in TextAreaPopupActionTask.
    jcbmiAutoscroll.setActionCommand("autoscroll");
    jcbmiAutoscroll.addActionListener(actionListener);
    menu.add(jcbmiAutoscroll);
      // setup context 'clear text' menu item
    JMenuItem jmiClearText = new JMenuItem(
                               CommonsContext.getTextForClass(GuiUtils.class, "ITEM_CLEAR_TEXT"));
    // Needs both text and permission from the constructor flag.
    jmiClearText.setEnabled(hasText && clearEnabled);
    jmiClearText.setActionCommand("clear");
    jmiClearText.addActionListener(actionListener);
    menu.add(jmiClearText);
      // setup context 'copy to clipboard' menu item
    JMenuItem jmiCopyToClipboard = new JMenuItem(
                                     CommonsContext.getTextForClass(GuiUtils.class, "ITEM_COPY_TO_CLIPBOARD"));
    // Needs both text and permission from the constructor flag.
    jmiCopyToClipboard.setEnabled(hasText && copyEnabled);
    jmiCopyToClipboard.setActionCommand("copy");
    jmiCopyToClipboard.addActionListener(actionListener);
    menu.add(jmiCopyToClipboard);
  }
  
}
