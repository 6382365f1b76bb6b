/*
 * Sends the title-bar close button to the controller. bindCloseKey installs this adapter after
 * setting DO_NOTHING_ON_CLOSE, so the window does not close by itself.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter2  extends WindowAdapter {
    final PgpKeyDialog dialog;
    WindowCloseAdapter2(PgpKeyDialog dialog) {
       super();
       this.dialog=dialog;
    }

    @Override
    public void windowClosing(WindowEvent event){
      // The controller receives the root pane as the event source and "allowEscapeOnKeyStroke" as
      // the command.
      ActionEvent e=new ActionEvent(dialog.getRootPane(),0,"allowEscapeOnKeyStroke");
      dialog.controller.actionPerformed(e);
    }
}
