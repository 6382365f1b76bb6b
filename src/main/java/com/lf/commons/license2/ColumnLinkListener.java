package com.lf.commons.license2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

/**
 * Links the column widths of several table panels: resizing a column in one table resizes the
 * column at the same position in all others.
 */
class ColumnLinkListener implements TableColumnModelListener {

    /**
     * Each panel's column model must have this listener added for its resizes to spread.
     */
    final LicenseAgreementsPanel[] panels;

    /** Set while the other tables are changed, so their events are not passed on again. */
    boolean linking = false;

    ColumnLinkListener(LicenseAgreementsPanel[] panels) {
        this.panels = panels;
    }

    @Override
    public void columnMarginChanged(ChangeEvent event) {
        // Changing the other tables fires their margin events back here; the flag stops that from
        // recursing.
        if (linking)
            return;
        linking = true;
        try {
            TableColumnModel source = (TableColumnModel) event.getSource();
            for (LicenseAgreementsPanel panel : panels) {
                TableColumnModel target = panel.getTable().getColumnModel();
                if (target == source)
                    continue;
                // Only positions both tables have are linked; extra columns of the wider table
                // keep their widths.
                int count = Math.min(source.getColumnCount(), target.getColumnCount());
                for (int i = 0; i < count; i++)
                    target.getColumn(i).setPreferredWidth(source.getColumn(i).getWidth());
            }
        } finally {
            linking = false;
        }
    }

    @Override
    public void columnAdded(TableColumnModelEvent event) {
    }

    @Override
    public void columnRemoved(TableColumnModelEvent event) {
    }

    @Override
    public void columnMoved(TableColumnModelEvent event) {
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent event) {
    }
}
