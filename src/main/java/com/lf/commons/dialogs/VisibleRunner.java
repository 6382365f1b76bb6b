/*
 * Shows the dialog. showDialog hands this task to invokeAndWait when it is called off the event
 * dispatch thread.
 */
package com.lf.commons.dialogs;

class VisibleRunner implements Runnable {
    final PgpKeyDialog dialog;
    VisibleRunner(PgpKeyDialog dialog) {
       super();
       this.dialog=dialog;
    }

    @Override
    public void run(){
      dialog.setVisible(true);
    }
}
