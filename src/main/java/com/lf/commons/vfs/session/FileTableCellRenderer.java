/*
 * Renders cells of a file table column by column. The default renderer runs first to apply
 * selection and focus styling; then the column index picks the text, tooltip, icon, alignment and
 * padding. Columns 0 and 1 read label, tooltip and icon from a FileNode value. Column 3 formats a
 * Long as a size, and columns 2 and 4 show the value's string form. The same renderer instance is
 * returned for every cell.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import com.lf.vfslib.net.VFSConnection;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class FileTableCellRenderer extends DefaultTableCellRenderer {
    protected VFSConnection connection = null;

    public void setConnection(VFSConnection newConnection) {
        connection = newConnection;
    }

    /**
     * The super call comes first so that colours, font and default text are already set. Each
     * branch below then overwrites only the properties it names.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // let Java create the needed stuff
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

        // set the various renderer features for each column
        if (col == 0) {
            // set the name column
            FileNode node = (FileNode) value;
            setText(node.label);
            setToolTipText(node.tooltip);
            setIcon(node.icon);
            setHorizontalAlignment(SwingConstants.LEFT);
            // indent the name
            super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        } else if (col == 1) {
            // Uses the same FileNode fields as column 0, but sets no border of its own, so the
            // cell keeps the border from the super call without the 3-pixel left indent.
            FileNode node = (FileNode) value;
            setText(node.label);
            setToolTipText(node.tooltip);
            setIcon(node.icon);
            setHorizontalAlignment(SwingConstants.LEFT);
        } else if (col == 2) {
            // A null value gives an empty cell instead of calling toString on null.
            if (value != null) {
                setText(value.toString());
            } else {
                setText(null);
            }
            setIcon(null);
            setHorizontalAlignment(SwingConstants.LEFT);
            // indent the text
            super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        } else if (col == 3) {
            // set the size column
            setText(CommonUtils.formatSize(((Long) value).longValue()) + "   ");
            // The cell shows the short formatted size followed by three spaces. The tooltip shows
            // the full number with the localized BYTES word.
            setToolTipText(CommonUtils.formatNumber(((Long) value).longValue()) + ' ' + CommonsContext.getTextForClass(FileTableCellRenderer.class, "BYTES") + ' ');
            // Size values are right-aligned, with a 3-pixel gap on the right instead of the left.
            setIcon(null);
            setHorizontalAlignment(SwingConstants.RIGHT);
            // de-indent the size
            super.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
        } else if (col == 4) {
            if (value != null) {
                setText(value.toString());
            } else {
                setText(null);
            }
            // The tooltip repeats the cell text, so a value cut off by a narrow column can still
            // be read.
            setToolTipText(getText());
            setIcon(null);
            setHorizontalAlignment(SwingConstants.LEFT);
            // indent the text
            super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        } else if (col != 5) {
            // Column 5 keeps the rendering from the super call. Any other index is reported on
            // standard output.
            System.out.println("Unknown column with value " + value.toString());
        }
        return this;
    }
}
