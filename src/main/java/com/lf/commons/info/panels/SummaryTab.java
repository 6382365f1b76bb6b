package com.lf.commons.info.panels;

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
        super.refresh();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                String title = value("Title");
                String message = value("Message");
                header.setText("<html><b>" + (title != null ? title : "") + "</b><br>" + (message != null ? message : "") + "</html>");
                String icon = value("Icon");
                try {
                    header.setIcon(icon != null && icon.length() > 0 ? new ImageIcon(new URL(icon)) : null);
                } catch (Exception e) {
                    header.setIcon(null);
                }
            }
        });
    }

    public void setItem(DataSource item) {
        super.setItem(item);
        refresh();
    }

    private String value(String name) {
        for (int i = 0; i < rows.length; i++)
            if (name.equals(rows[i][0]))
                return (String) rows[i][1];
        return null;
    }

    static Object[][] buildRows(String title, String message, ImageIcon icon, ImageIcon altIcon, String altTitle) {
        return new Object[][] { { "Title", title != null ? title : "" }, { "Message", message != null ? message : "" },
                { "Icon", icon != null && icon.getDescription() != null ? icon.getDescription() : "" },
                { "Alternate title", altTitle != null ? altTitle : "" },
                { "Alternate icon", altIcon != null && altIcon.getDescription() != null ? altIcon.getDescription() : "" } };
    }

    public static DataSource create(String title, String message, ImageIcon icon, ImageIcon altIcon, String altTitle) {
        return createDataSource(SummaryTab.class, buildRows(title, message, icon, altIcon, altTitle));
    }
}
