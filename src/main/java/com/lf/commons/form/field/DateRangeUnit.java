/*
 * Wraps a DateRangePanel in a collapsible unit. Resetting clears both fields, and the unit counts
 * as unchanged while both are exactly empty. It is selectable only while the range checks pass;
 * otherwise the two parsed dates become a Constraint. Both texts are saved and restored under keys
 * derived from the title. Setting a listener binds both fields to its apply button.
 */
package com.lf.commons.form.field;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.license2.Constraint;
import com.lf.commons.options.ui.CollapsiblePanel;
import com.lf.commons.options.ui.OptionsPanel;
import com.lf.commons.swing.TableColumnSpec;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;

import java.awt.Container;
import java.beans.Beans;
import java.util.Date;

/**
 * Panel allowing user to enter a date range.
 */
public class DateRangeUnit
    extends CollapsiblePanel
{

// Class constructors
public DateRangeUnit()
throws InstantiationException
{
  // Do not use this constructor programatically
  if (!Beans.isDesignTime())
    throw new InstantiationException("Do not use this constructor!");
}

public DateRangeUnit(String titleText, String dateFormat, String dateOption)
{
  super.setTitleText(titleText);
  DateRangePanel dateRangePanel = new DateRangePanel(dateFormat, dateOption);
  // Linking the panel back to this unit lets typing in either field reach this unit's listener.
  dateRangePanel.setOwner(this);
  super.setContent(dateRangePanel);
}

public DateRangePanel getPanel()
{
  return (DateRangePanel)content;
}

@Override
public void expand()
{
  ((DateRangePanel)content).requestFocus();
  super.expand();
}

@Override
public void initContent()
{
  ((DateRangePanel)content).clearText();
}

@Override
public boolean isAvailable()
{
  // True only when both fields are exactly empty, in which case getDescriptor returns null.
  return ((DateRangePanel)content).isTextEmpty();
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
  // isRangeValid also sets or clears the end field's error highlight as a side effect.
  return ((DateRangePanel)content).isRangeValid();
}

@Override
public Constraint getDescriptor()
{
  // No descriptor, if nothing is filled in
  if (isAvailable())
    return null;

  // The dates are passed start first and end second in a two-element array.
  DateRangePanel dateRangePanel = (DateRangePanel)content;

  Date startDate = dateRangePanel.getStartDate();
  Date endDate = dateRangePanel.getEndDate();

  // Create and return constraint
  return new Constraint(3,
                        new java.util.Date[] { startDate, endDate });
}

@Override
public void configureUnit(String prefix, PropertyConfiguration configuration)
{
  // Restore text fields for start and end fields
  DateRangePanel dateRangePanel = (DateRangePanel)content;
  // The start and end texts use separate keys, title plus .textFieldStart and title plus
  // .textFieldEnd, which storeUnit matches exactly.
  ComponentBinder.restoreTextField(prefix, configuration,
                                     dateRangePanel.getStartTextField(),
                                     title + ".textFieldStart");
  ComponentBinder.restoreTextField(prefix, configuration,
                                   dateRangePanel.getEndTextField(),
                                   title + ".textFieldEnd");
}

@Override
public void storeUnit(String prefix, PropertyConfiguration configuration)
{
  // Store text filds for start and end fields
  DateRangePanel dateRangePanel = (DateRangePanel)content;
  ComponentBinder.saveTextField(prefix, configuration,
                                     dateRangePanel.getStartTextField(),
                                     title + ".textFieldStart");
  ComponentBinder.saveTextField(prefix, configuration,
                                dateRangePanel.getEndTextField(),
                                     title + ".textFieldEnd");
}

@Override
public void unitRegistered(AbstractProject owner, String prefix)
{
}

@Override
public void unitUnregistered(AbstractProject owner, String prefix)
{
}

@Override
protected void setListener(OptionsPanel listener)
{
  super.setListener(listener);
  // Runs after super.setListener on each call, binding both fields to the new listener's apply
  // button.
  GuiUtils.enableEnterToButton(getPanel().getStartTextField(), listener.getApplyButton());
  GuiUtils.enableEnterToButton(getPanel().getEndTextField(), listener.getApplyButton());
}
}
