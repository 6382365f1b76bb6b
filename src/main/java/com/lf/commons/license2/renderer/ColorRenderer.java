/*
 * Shows a Color as a small filled swatch beside its "#RRGGBB" text; the base renderer still does
 * the text, the search marking and the tool tip.
 */
package com.lf.commons.license2.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;

/**
 * Renders colours as a swatch and their hex value.
 */
public class ColorRenderer extends StringCellRenderer {

    private static final long serialVersionUID = 1L;

    public ColorRenderer() {
        super();
    }

    @Override
    protected String format( Object value ) {
        if (!(value instanceof Color))
            return super.format(value);
        // The mask drops alpha, so the getRGB() value 0xFFFF0000 of Color.RED becomes "#FF0000".
        return String.format("#%06X", ((Color)value).getRGB() & 0xFFFFFF);
    }

    @Override
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        final Color color = value instanceof Color ? (Color)value : null;
        // Set on every call, null for non-colours, because one renderer paints many cells and a
        // swatch would otherwise stay on later cells.
        setIcon(color == null ? null : new Icon() {
            public void paintIcon( Component c, Graphics g, int x, int y ) {
                g.setColor(color);
                // drawRect covers one pixel more than its size, so the outline spans 13 by 13,
                // which the reported icon size allows for.
                g.fillRect(x, y, 12, 12);
                g.setColor(Color.GRAY);
                g.drawRect(x, y, 12, 12);
            }

            public int getIconWidth() {
                return 14;
            }

            public int getIconHeight() {
                return 13;
            }
        });
        return this;
    }
}
