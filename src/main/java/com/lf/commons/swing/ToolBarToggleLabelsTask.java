package com.lf.commons.swing;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Task for toggling the visibility of labels in a toolbar.
 * <p>
 * This task updates the toolbar's button labels and the associated menu item's text 
 * based on the current label visibility state. It is executed on the Swing EDT.
 * 
 * @see ToolBarToggleLabelsListener
 */
class ToolBarToggleLabelsTask implements Runnable
{
  final ActionEvent event;
  final ToolBarToggleLabelsListener listener;
  
  ToolBarToggleLabelsTask(ToolBarToggleLabelsListener listener, ActionEvent event)
  {
    this.listener = listener;
    this.event = event;
  }
  
  public void run()
  {
    String hideText = CommonsContext.getTextForClass(GuiUtils.class, "TOOLBAR_POPUP_HIDE_LABELS");
    JMenuItem srcItem = (JMenuItem)event.getSource();
    // The item text tells the current state: hide text means labels are shown and should be
    // hidden.
    boolean hide = srcItem.getText().equals(hideText);
    GuiUtils.setToolbarItemsState(listener.toolBar, !hide);
    if(listener.menuItem != null){
      // The menu item is optional; when present it tracks whether labels are shown.
      listener.menuItem.setSelected(!hide);
    }
    String text = hide
                  ? CommonsContext.getTextForClass(GuiUtils.class, "TOOLBAR_POPUP_SHOW_LABELS")
                  : hideText;
    // The item text swaps, so the next click reverses this one.
    srcItem.setText(text);
  }

}
