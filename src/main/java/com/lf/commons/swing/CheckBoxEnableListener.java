package com.lf.commons.swing;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Enables or disables a group of components based on the selection state of a checkbox.
 */
final class CheckBoxEnableListener implements ItemListener
{
  final Component[] components;
  final JCheckBox checkBox;
  
  CheckBoxEnableListener(Component[] comps, JCheckBox checkBox)
  {
    this.components = comps;
    this.checkBox = checkBox;
  }
  
  public void itemStateChanged(ItemEvent event)
  {
    // All components follow the current checkbox state, whatever the event says.
    for(Component comp : components){
      comp.setEnabled(checkBox.isSelected());
    }
  }
  
}
