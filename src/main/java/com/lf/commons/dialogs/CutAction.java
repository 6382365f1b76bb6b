/*
 * Swing action for the key table's "cut" entry. It does not copy anything and only asks the
 * dialog's controller to delete the selected keys.
 */
package com.lf.commons.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CutAction extends AbstractAction {
     final PgpKeyDialog dialog;
    CutAction(PgpKeyDialog dialog, String name){
       super(name);
       this.dialog=dialog;
    }
    @Override
    public void actionPerformed(ActionEvent event){
        dialog.controller.deleteSelectedKeys(); //cut works as SELECT+DELETE

    }

}
