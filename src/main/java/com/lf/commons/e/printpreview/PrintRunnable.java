package com.lf.commons.e.printpreview;

import net.sf.jasperreports.engine.JasperPrintManager;

class PrintRunnable implements Runnable {
    
    final ButtonHandler handler;
    
    PrintRunnable(ButtonHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void run() {
        try {
            // Prints the job chosen when the thread runs, not when the button was pressed; errors
            // are only printed.
            JasperPrintManager.printReport(this.handler.owner.job, this.handler.owner.printService);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
