package com.lf.commons.e.printpreview;

import com.lf.commons.layout.PrintingJob;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a printing job of the {@link PrintPreviewPanel} job list by its name and page count.
 */
class JobCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        if (value instanceof PrintingJob) {
            PrintingJob job = (PrintingJob) value;
            // A job named "Invoice" with 3 pages is shown as "Invoice (3)"; other values keep the
            // default rendering.
            value = job.getName() + " (" + job.getPageCount() + ")";
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
