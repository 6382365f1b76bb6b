/*
 * Shows the product summary as five fixed rows: title, message, icon, alternate title and
 * alternate icon. A header above the table displays the title, message and icon taken from those
 * rows. loadRows returns null, so refresh keeps the rows given through create or setItem. The
 * overridden refresh then rebuilds the header from those rows.
 */
package com.lf.commons.info.panels;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Status tab with the product summary ("about" page): title, message and icon, plus the
 * alternate title and icon. It shows what it was created with; refreshing keeps it.
 */
public class SummaryTab extends StatusTableTab {

    private JLabel header = new JLabel();

    public SummaryTab() {
        header.setBorder(new EmptyBorder(10, 10, 10, 10));
        add(header, BorderLayout.NORTH);
    }

    Class getTitleClass() {
        return SummaryTab.class;
    }

    Object[][] loadRows() {
        return null;
    }

    public void refresh() {
        // The table update from the superclass is queued first. The header task queued below runs
        // after it on the event thread.
        super.refresh();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Rows are found by their label text. Rows saved with different label text are not
                // found, and the header then shows empty parts.
                String title = value(CommonsContext.getTextForClass(SummaryTab.class, "LABEL_TITLE"));
                String message = value(CommonsContext.getTextForClass(SummaryTab.class, "LABEL_MESSAGE"));
                header.setText("<html><b>" + (title != null ? title : "") + "</b><br>" + (message != null ? message : "") + "</html>");
                String icon = value(CommonsContext.getTextForClass(SummaryTab.class, "LABEL_ICON"));
                try {
                    // The icon row holds a URL string, the icon description stored by buildRows.
                    // An empty value removes the icon.
                    header.setIcon(icon != null && icon.length() > 0 ? new ImageIcon(new URL(icon)) : null);
                } catch (Exception e) {
                    // A value that is not a valid URL also leaves the header without an icon.
                    header.setIcon(null);
                }
            }
        });
    }

    public void setItem(DataSource item) {
        super.setItem(item);
        // refresh is called on top of the table update in super.setItem, because the header must
        // also show the new item.
        refresh();
    }

    private String value(String name) {
        // Linear search that returns the value of the first row whose name matches, or null when
        // none does.
        for (int i = 0; i < rows.length; i++)
            if (name.equals(rows[i][0]))
                return (String) rows[i][1];
        return null;
    }

    static Object[][] buildRows(String title, String message, ImageIcon icon, ImageIcon altIcon, String altTitle) {
        // An icon is stored by its description only, so the header can show it again only when
        // that description is a URL. The alternate title and icon are kept in the rows but are not
        // shown in the header.
        return new Object[][] { { CommonsContext.getTextForClass(SummaryTab.class, "LABEL_TITLE"), title != null ? title : "" },
                { CommonsContext.getTextForClass(SummaryTab.class, "LABEL_MESSAGE"), message != null ? message : "" },
                { CommonsContext.getTextForClass(SummaryTab.class, "LABEL_ICON"), icon != null && icon.getDescription() != null ? icon.getDescription() : "" },
                { CommonsContext.getTextForClass(SummaryTab.class, "LABEL_ALTERNATE_TITLE"), altTitle != null ? altTitle : "" },
                { CommonsContext.getTextForClass(SummaryTab.class, "LABEL_ALTERNATE_ICON"), altIcon != null && altIcon.getDescription() != null ? altIcon.getDescription() : "" } };
    }

    public static DataSource create(String title, String message, ImageIcon icon, ImageIcon altIcon, String altTitle) {
        return createDataSource(SummaryTab.class, buildRows(title, message, icon, altIcon, altTitle));
    }
}
