/*
 * Wraps a ComboBoxPanel in a collapsible unit. Resetting restores the saved initial item, and the
 * unit counts as unchanged while that exact item is selected. Otherwise, the selected item's value
 * becomes a Constraint. The selection is saved and restored under the unit title followed by
 * .comboBox.
 */
package com.lf.commons.form.field;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.license2.Constraint;
import com.lf.commons.options.ui.CollapsiblePanel;
import com.lf.commons.swing.TableColumnSpec;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;

import java.awt.Container;
import java.beans.Beans;

/**
 * Panel allowing user to choose value from predefined list of options.
 */
public class ComboBoxUnit
    extends CollapsiblePanel
{

// Class constructors
public ComboBoxUnit()
throws InstantiationException
{
  // Do not use this constructor programatically
  if (!Beans.isDesignTime())
    throw new InstantiationException("Do not use this constructor!");
}

public ComboBoxUnit(String titleText)
{
  super.setTitleText(titleText);
  ComboBoxPanel comboPanel = new ComboBoxPanel();
  // Linking the panel back to this unit lets its item events reach this unit's listener.
  comboPanel.setOwner(this);
  super.setContent(comboPanel);
}

public ComboBoxPanel getPanel()
{
  return (ComboBoxPanel)content;
}

@Override
public void expand()
{
  ((ComboBoxPanel)content).requestFocus();
  super.expand();
}

@Override
public void initContent()
{
  ((ComboBoxPanel)content).restoreInitialItem();
}

@Override
public boolean isAvailable()
{
  // Relies on the reference check in ComboBoxPanel, so getDescriptor returns null only while the
  // very object saved as initial is selected.
  return ((ComboBoxPanel)content).isInitialSelected();
}

@Override
public TableColumnSpec getSettings()
{
  return new TableColumnSpec((Container)content,
                             2,
                             1);
}

@Override
public boolean isSelectable()
{
  return true;
}

/**
 * The Constraint carries the selected item's value, not the ComboItem itself.
 */
@Override
public Constraint getDescriptor()
{
  // No descriptor, if default settings are selected
  if (isAvailable())
    return null;

  // Get currently selected value
  ComboItem selectedItem = ((ComboBoxPanel)content).getSelectedItem();

  // Create and return constraint
  return new Constraint(1,
                        selectedItem.getValue());
}

@Override
public void configureUnit(String prefix, PropertyConfiguration configuration)
{
  // Restore selected item of combo box
  ComboBoxPanel comboPanel = (ComboBoxPanel)content;
  // Restore and save build the same key, title plus .comboBox, so each unit keeps a single entry
  // per prefix.
  ComponentBinder.restoreComboBoxItem(prefix, configuration, comboPanel.getComboBox(),
                                      title + ".comboBox");
}

@Override
public void storeUnit(String prefix, PropertyConfiguration configuration)
{
  // Store selected item of combo box
  ComboBoxPanel comboPanel = (ComboBoxPanel)content;
  ComponentBinder.saveComboBoxItem(prefix, configuration, comboPanel.getComboBox(),
                                      title + ".comboBox");
}

@Override
public void unitRegistered(AbstractProject owner, String prefix)
{
}

@Override
public void unitUnregistered(AbstractProject owner, String prefix)
{
}
}
