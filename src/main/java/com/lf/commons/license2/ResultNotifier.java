/*
 * After a load has merged its rows, refreshes the table, the status and the button states on the
 * event thread.
 */
package com.lf.commons.license2;

class ResultNotifier implements Runnable {
    ResultNotifier(PageLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.refreshTable();
        owner.owner.owner.updateStatus();
        owner.owner.updateButtonStates();
    }

    final PageLoadTask owner;

}
