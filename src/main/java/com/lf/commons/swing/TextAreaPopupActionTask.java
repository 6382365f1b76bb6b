package com.lf.commons.swing;

import java.awt.event.ActionEvent;

/**
 * Task for performing a specific action on a text area.
 * <p>
 * This task executes actions like clearing text, copying to clipboard,
 * or toggling autoscroll based on the triggering event.
 * 
 * @see TextAreaPopupActionListener
 */
class TextAreaPopupActionTask implements Runnable
{
  final ActionEvent event;
  final TextAreaPopupActionListener listener;
  
  TextAreaPopupActionTask(TextAreaPopupActionListener listener, ActionEvent event)
  {
    this.listener = listener;
    this.event = event;
  }
  
  public void run()
  {
    String command = event.getActionCommand();
    if(command.equals("clear")){
      // null clears the text area.
      listener.textArea.setText(null);
    } else if(command.equals("copy")){
      GuiUtils.copyTextToClipboard(listener.textArea.getText());
    } else if(command.equals("autoscroll")){
      boolean bAutoscroll = listener.settings.getBoolean("autoscroll");
      // Stored as the inverse of the previous setting.
      listener.settings.setBoolean("autoscroll", !bAutoscroll);
      // Only when autoscroll was just turned on.
      if(!bAutoscroll){
          // invoke the changedUpdate() method, just to scroll to end
          //   of text area immediately
        listener.documentListener.changedUpdate(null);
      }
    }
  }

}
