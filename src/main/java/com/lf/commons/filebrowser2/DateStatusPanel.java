/*
 * Shows a date and a free text side by side in one row of a two-column TableLayout with a 10-pixel
 * gap. The constructor builds the labels with placeholder texts and then clears them, so nothing
 * shows until setDate or setText is called. setDate puts a fixed numeric pattern in the date label
 * and a locale-dependent full date in its tooltip.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.StatusBar;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A status panel showing a date and a text.
 */
public
class DateStatusPanel extends JPanel
{
    /* label displaying the date */
    private JLabel dateLabel;
    private JLabel textLabel;

    public DateStatusPanel()
    {
        initComponents();
        // Must run after initComponents, which creates the labels; it wipes the placeholder texts
        // set there.
        clearLabels();
    }

    public
    void setDate(Date d)
    {
        // The locale is rebuilt on every call from the StatusBar text "DATE_TIME_LOCALE", passed
        // to Locale as its language, so the tooltip follows that configured text.
        Locale loc = new Locale(CommonsContext.getTextForClass(StatusBar.class, "DATE_TIME_LOCALE"));
        // Pattern is independent of locale, e.g. 27 April 2013 18:17 gives "2013-04-27  18:17:00"
        // with two spaces before the time.
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        // A FULL date instance formats only the date part, so the tooltip shows weekday and month
        // names but no time.
        DateFormat dateFmtTT =
          DateFormat.getDateInstance(DateFormat.FULL, loc);
        dateLabel.setText(dateFmt.format(d));
        dateLabel.setToolTipText(dateFmtTT.format(d));
    }

    public
    void setText(String txt)
    {
        textLabel.setText(txt);
    }

    public JLabel getDateLabel()
    {
        return dateLabel;
    }

    public JLabel getTextLabel()
    {
        return textLabel;
    }

    public
    void clearLabels()
    {
        dateLabel.setText(null);
        dateLabel.setToolTipText(null);
        textLabel.setText(null);
    }

    private void initComponents()
    {
        dateLabel = new JLabel();
        textLabel = new JLabel();

        //======== this ========
        setLayout(new TableLayout(new double[][] {
            {TableLayout.PREFERRED, TableLayout.PREFERRED},
            {TableLayout.PREFERRED}}));
        ((TableLayout)getLayout()).setHGap(10);

        //---- dateLabel ----
        dateLabel.setText("2013-04-27  18:17:00");
        add(dateLabel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        //---- textLabel ----
        textLabel.setText("PHANTOMAS");
        add(textLabel, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    }

}
