package com.lf.commons.swing;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

/**
 * Enables or disables a group of components based on the selection state of a radio button.
 */
final class RadioEnableListener implements ItemListener
{
  final Component[] components;
  final JRadioButton radioButton;
  
  RadioEnableListener(Component[] comps, JRadioButton radioButton)
  {
    this.components = comps;
    this.radioButton = radioButton;
  }
  
  public void itemStateChanged(ItemEvent event)
  {
    // Also runs when the button is deselected, so the group is disabled again.
    for(Component comp : components){
      comp.setEnabled(radioButton.isSelected());
    }
  }
  
}
