/*
 * Runnable that revalidates the search pattern and refreshes the button states on the panel held
 * by the given InvokeLaterActionListener.
 */
package com.lf.commons.filebrowser;

class FilterRefreshTask implements Runnable {
    final InvokeLaterActionListener holder;

    FilterRefreshTask(InvokeLaterActionListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.panel.controller.validateSearchPattern(false);
        holder.panel.controller.updateButtonStates();
    }
}
