/*
 * Handles one action event from the preview panel by comparing its source with the viewer's save
 * and print buttons, the hosting dialog's OK button and the panel's refresh button. Save goes to
 * the panel's savePdf. Print starts a PrintRunnable on its own thread. Refresh copies the edited
 * controls into the page source's PrintSettings and then asks the PrintingManager to build the
 * preview again.
 */
package com.lf.commons.e.printpreview;

import java.awt.event.ActionEvent;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.layout.PrintSettings;
import com.lf.commons.layout.PrintSupport;
import com.lf.commons.layout.PrintUtils;

class ButtonHandler implements Runnable {
    final ActionEvent event;
    
    final PrintPreviewPanel owner;

    ButtonHandler(PrintPreviewPanel owner, ActionEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        Object source = this.event.getSource();
        if(source == this.owner.viewer.getButtonSave()) {
            // save the pdf
            this.owner.savePdf();
        } else if(source == this.owner.viewer.getButtonPrint()
                || (this.owner.host != null && source == this.owner.host.getOkButton())) {
            // Printing runs on a separate named thread so the event dispatch thread, where this
            // handler is queued, is not held while the report prints.
            new Thread(
                    new PrintRunnable(this), "[commons] Printing Printer").start();
        }
        else if(source == this.owner.buttonRefresh_I18N)  {
            PrintSupport ps = (PrintSupport) CommonsContext.getEventValueOrDefault("PrintingManager", null);
            // Without a registered PrintingManager or a hosting dialog the click is ignored.
            if(ps == null || this.owner.host == null)
                return;
            
            PrintSettings pageSettings = (PrintSettings)this.owner.pageSource.getRunnable();
            // Bits 1, 2, 4 and 8 of the count gate orientation, paper, dpi and scale; e.g. a count
            // of 6 writes only paper and dpi.
            int values = pageSettings.getCount();
            if((values & 1) == 1) {
                // Each setting has its own try, so one bad value is printed and the remaining
                // settings are still applied. Examples are scale text that is not a number, or a
                // selected item that is not a ComboItem.
                try {
                    pageSettings.setPen(((Byte)((ComboItem)this.owner.orientationBox.getSelectedItem()).getValue()).byteValue());
                } catch(Exception ex) {ex.printStackTrace();}
            }
            if((values & 2) == 2) {
                try {
                    pageSettings.setMode(((Integer)((ComboItem)this.owner.paperBox.getSelectedItem()).getValue()).intValue());
                } catch(Exception ex) {ex.printStackTrace();}
            }
            if((values & 4) == 4) {
                try {
                    pageSettings.setSpacing((Integer)((ComboItem)this.owner.dpiBox.getSelectedItem()).getValue());
                } catch(Exception ex) {ex.printStackTrace();}
            }
            if((values & 8) == 8) {
                try {
                    pageSettings.setScale(PrintUtils.decodeScale(Integer.parseInt(this.owner.textFieldScale_I18N.getText())));
                } catch(Exception ex) {ex.printStackTrace();}
            }
            
            // recreate the pages with the new settings
            this.owner.host.setVisible(false);
            ps.previewTask(this.owner.dialogMode,
                    null, null,
                    this.owner.printSettings, this.owner.pageSource, false);
        }
    }
}
