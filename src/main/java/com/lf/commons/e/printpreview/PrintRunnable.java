/*
 * Prints the panel's current job with its chosen print service, off the event dispatch thread. Any
 * exception is printed and not rethrown.
 */
package com.lf.commons.e.printpreview;

import com.lf.commons.layout.PrintUtils;

class PrintRunnable implements Runnable {
    
    final ButtonHandler handler;
    
    PrintRunnable(ButtonHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void run() {
        try {
            PrintUtils.printReport(this.handler.owner.job, this.handler.owner.printService);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
