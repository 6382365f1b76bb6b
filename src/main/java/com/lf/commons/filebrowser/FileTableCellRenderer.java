/*
 * Formats each cell of the file table by column index. Name-like columns take their text, tooltip
 * and icon from a FileNode, and text columns show the value's string. The size column shows a
 * formatted size, with the exact byte count in the tooltip. One component is reused for every
 * cell, so each branch sets text, icon and alignment again rather than keeping the previous cell's
 * state.
 */
package com.lf.commons.filebrowser;

import java.awt.Component;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.filesystem.node.FileNode;

/**
 * <font color='blue'>en:</font><font color='gray'>Renderer for the file table cells to display properly
 * the names and icons as in the default file chooser</font>
 *
 */
public class FileTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * <font color='blue'>en:</font><font color='gray'>Location of the flash icon resource</font>
     */
    public static final URL FLASH_ICON = FileTableCellRenderer.class.getResource(
            "/com/lf/commons/resource/flash_16.png");

    /**
     * Sets the proper formatting for the various columns
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Lets the default renderer apply selection colours, font and its own border first; the
        // branches below then override text, icon, alignment and, in several branches, the border.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (column == 0) {
            // Expects a FileNode here; any other value type throws ClassCastException.
            FileNode fileNode = (FileNode)value;
            setText(fileNode.label);
            setToolTipText(fileNode.tooltip);
            setIcon(fileNode.icon);
            setHorizontalAlignment(SwingConstants.LEFT);
            // Replaces the default border with 3 pixels of left padding.
            super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
            setHorizontalAlignment(SwingConstants.LEFT);
        } else if (column == 1) {
            FileNode fileNode = (FileNode)value;
            setText(fileNode.label);
            setToolTipText(fileNode.tooltip);
            setIcon(fileNode.icon);
            setHorizontalAlignment(SwingConstants.LEFT);
        } else if (column == 2) {
            setText(value.toString());
            setToolTipText(getText());
            setIcon(null);
            setHorizontalAlignment(SwingConstants.LEFT);
            super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        } else if (column == 3) {
            // Casts to Long, so this column must hold Long values; the three trailing spaces pad
            // the text alongside the 3-pixel right border set below.
            setText(CommonUtils.formatSize(((Long)value).longValue()) + "   ");
            String n = CommonUtils.formatNumber(((Long)value).longValue());
            String txt = CommonsContext.getTextForClass(getClass(), "BYTES") + ' ';
            setToolTipText(n + ' ' + txt);
            setIcon(null);
            setHorizontalAlignment(SwingConstants.RIGHT);
            super.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
        } else if (column == 4) {
            setText(value.toString());
            setToolTipText(getText());
            setIcon(null);
            setHorizontalAlignment(SwingConstants.LEFT);
            super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        } else if ((column == 5)) {
            // nothing to format for this column
        } else {
            // Any column past index 5 is logged to standard output and keeps the default rendering
            // from the super call.
            System.out.println("Unknown column with value " + value.toString());
        }
        return this;
    }

}
