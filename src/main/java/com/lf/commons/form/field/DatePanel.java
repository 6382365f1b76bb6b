/*
 * Shows a label, a date field and a hint with the date pattern in one row. The working constructor
 * applies the format and option to the field. It also attaches a document listener that refreshes
 * the owning DateUnit's buttons on each insert or removal. DateUnit reads validity, emptiness and
 * the parsed date through the protected helpers.
 */
package com.lf.commons.form.field;

import com.lf.commons.core.CommonsContext;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.beans.Beans;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel containing date field.
 */
public class DatePanel
    extends JPanel
{
private JLabel label;
private com.lf.commons.swing.date.DateField dateField;
private JLabel hintLabel;

  // Instance fields
  protected DateUnit owner = null;


// Class constructors
public DatePanel()
throws InstantiationException
{
  // Do not use this constructor programatically
  if (!Beans.isDesignTime())
    throw new InstantiationException("Do not use this constructor!");
}

/**
 * The no-argument constructor builds no layout at all, so only this constructor gives a usable
 * panel.
 */
public DatePanel(String format, String option)
{
  buildLayout();
  // At design time the placeholder texts stay and no format, option or listener is applied.
  if (Beans.isDesignTime()) return;

  dateField.setFormatPattern(format);
  dateField.setOption(option);

  // The hint shows the pattern text as passed in; setHintEnabled later reads it back from the
  // field's format instead.
  hintLabel.setText(format);
  CommonsContext.logObject(this, DatePanel.class);

  // Register listener needed for updating the buttons
  dateField.getTextField().getDocument().addDocumentListener(
        new DatePanelDocumentListener(this));

  // Initially, there is no text
  label.setText("");
}

public void setLabelText(String labelText)
{
  label.setText(labelText);

  // If header text is given, there is a margin
  int gap = (labelText != null) ? 5 : 0;

  // Set column widths
  TableLayout layout = (TableLayout)getLayout();
  // Seven columns: label, gap, date field, 5, hint, 5, fill. Only the gap after the label depends
  // on the text.
  layout.setColumn(new double[] { TableLayout.PREFERRED,
                                  gap,
                                  TableLayout.PREFERRED,
                                  5,
                                  TableLayout.PREFERRED,
                                  5,
                                  TableLayout.FILL });

  // Relayout
  layout.layoutContainer(this);
  repaint();
}

public void setHintEnabled(boolean enabled)
{
  // Disabling only greys the hint out and keeps its text, while enabling also refreshes the text
  // from the field's current pattern.
  hintLabel.setEnabled(enabled);

  // Update date format hint
  if (enabled)
    hintLabel.setText(dateField.getFormat().getPattern());
}

public JTextField getTextField()
{
  return dateField.getTextField();
}

public com.lf.commons.swing.date.DateField getDateField()
{
  return dateField;
}

public Date getDate()
{
  return dateField.getDate();
}

protected boolean isDateValid()
{
  return dateField.isValidDate();
}

protected void clearText()
{
  // Clearing non-empty text fires removeUpdate on the document listener, so the owner's buttons
  // refresh.
  dateField.getTextField().setText("");
}

protected boolean isTextEmpty()
{
  // No trimming is done, so a field holding only spaces counts as filled and DateUnit then builds
  // a descriptor.
  return dateField.getTextField().getText().length() == 0;
}

protected void setOwner(DateUnit dateUnit)
{
  owner = dateUnit;
}

@Override
public void requestFocus()
{
  dateField.requestFocus();
}

private void buildLayout()
{
  label = new JLabel();
  dateField = new com.lf.commons.swing.date.DateField();
  hintLabel = new JLabel();

  //======== this ========
  setLayout(new TableLayout(new double[][] {
      {TableLayout.PREFERRED, 0, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.FILL},   {TableLayout.PREFERRED}}));

  //---- label ----
  label.setText("Text");
  add(label, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
  add(dateField, new TableLayoutConstraints(2, 0, 2, 0, 2, 2));

  //---- hintLabel ----
  hintLabel.setText("yyyy-MM-dd");
  // The hint spans columns 4 and 5, the fixed 5-pixel spacer included.
  add(hintLabel, new TableLayoutConstraints(4, 0, 5, 0, 2, 2));
}
}
