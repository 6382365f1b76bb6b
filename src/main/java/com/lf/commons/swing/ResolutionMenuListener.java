package com.lf.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Handles resolution selection actions from a menu and adjusts the frame size accordingly.
 * <p>
 * This listener sets the frame's size to common predefined resolutions when
 * corresponding menu items are activated.
 * 
 * @see JFrame
 */
final class ResolutionMenuListener implements ActionListener
{
  final JFrame frame;
  
  ResolutionMenuListener(JFrame frame)
  {
    this.frame = frame;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    // Unknown commands leave the frame size unchanged.
    String command = event.getActionCommand();
    if(command.equals("ITEM_RES_VGA")){
      // Each command maps to a fixed width and height in pixels, e.g. ITEM_RES_XGA gives 1024 by
      // 768.
      frame.setSize(640, 480);
    } else if(command.equals("ITEM_RES_SVGA")){
      frame.setSize(800, 600);
    } else if(command.equals("ITEM_RES_XGA")){
      frame.setSize(1024, 768);
    } else if(command.equals("ITEM_RES_SXGA")){
      frame.setSize(1280, 1024);
    } else if(command.equals("ITEM_RES_UXGA")){
      frame.setSize(1600, 1200);
    } else if(command.equals("ITEM_RES_HD1080")){
      frame.setSize(1920, 1080);
    } else if(command.equals("ITEM_RES_WUXGA")){
      frame.setSize(1920, 1200);
    }
  }
}
