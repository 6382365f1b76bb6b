package com.lf.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * Synchronizes the state of a group of toggle buttons based on user interaction.
 * <p>
 * When one toggle button in the group is selected or deselected, this listener
 * propagates the state to all other buttons in the group.
 * It also manages the firing of corresponding action events.
 * 
 * @see JToggleButton
 */
final class ToggleButtonGroupListener implements ActionListener
{
  final JToggleButton[] buttons;
  
  ToggleButtonGroupListener(JToggleButton[] buttons)
  {
    this.buttons = buttons;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    // The source must be a JToggleButton in the group; every other button copies its state.
    JToggleButton that = (JToggleButton)event.getSource();
    for(int i=0; i<buttons.length; i++){
      JToggleButton jtb = buttons[i];
      if(jtb != that){
        // setSelected fires no action event, so listeners are called below by hand.
        jtb.setSelected(that.isSelected());
        ActionListener[] listeners = jtb.getListeners(ActionListener.class);
          // propagate user event
        for(ActionListener al : listeners){
          // Skipping this listener stops the group from re-entering itself and recursing.
          if(al != this){
            // Synthetic events use id 0 and the target button's own command.
            al.actionPerformed(new ActionEvent(jtb, 0, jtb.getActionCommand()));
          }
        }
      }
    }
  }
  
}
