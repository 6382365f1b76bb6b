package com.lf.commons.license2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Links the page size combo boxes of several table panels: choosing a page size in one selects it
 * in all others.
 */
class ItemLinkListener implements ItemListener {

    final LicenseAgreementsPanel[] panels;

    /** Set while the other combo boxes are changed, so their events are not passed on again. */
    boolean linking = false;

    ItemLinkListener(LicenseAgreementsPanel[] panels) {
        this.panels = panels;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // Every change also fires a DESELECTED event; only the selection is passed on, and only
        // once.
        if (linking || event.getStateChange() != ItemEvent.SELECTED)
            return;
        linking = true;
        try {
            for (LicenseAgreementsPanel panel : panels) {
                // Boxes are linked by index, so every box must list the same page sizes in the
                // same order.
                if (panel.getNavigation().getCountComboBox() != event.getSource())
                    panel.getNavigation().getCountComboBox().setSelectedIndex(
                        ((javax.swing.JComboBox) event.getSource()).getSelectedIndex());
            }
        } finally {
            linking = false;
        }
    }
}
