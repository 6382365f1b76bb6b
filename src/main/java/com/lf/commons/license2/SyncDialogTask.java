/*
 * Asks, in a question dialog, whether the count selection of the combo box that fired the event
 * should be applied to the other navigators. It stores the negated dialog flag back as the context
 * value ComboSyncListener reads, and copies the selected index only when the result is 0.
 */
package com.lf.commons.license2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.DialogHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

 class SyncDialogTask implements Runnable {


    SyncDialogTask(ComboSyncListener owner, ActionEvent ae, ActionListener alistener) {
        this.owner = owner;
        this.ae = ae;
        this.alistener = alistener;
    }

    @Override
    public void run() {
        try {
            ChoiceDialog topicdlg = ChoiceDialog.showQuestion(DialogHelper.getWindowAncestor(owner.tables[0]));
            topicdlg.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_SYNC_TABLENAVI"));
            topicdlg.createStandardButton(3).setText(CommonsContext.getTextForClass(TableNaviUtils.class, "BUTTON_CLOSE"));
            topicdlg.createStandardButton(2);
            topicdlg.setMessage(CommonsContext.getTextForClass(TableNaviUtils.class, "DIALOG_TEXT"));
            topicdlg.setSectionTitle(CommonsContext.getTextForClass(TableNaviUtils.class, "DIALOG_BORDER"));
            topicdlg.setDefaultFlagOption(false);
            topicdlg.focusButton(1);
            topicdlg.setSize(450, 220);
            String key = "Commons_ChoiceDialogSyncTableNavi";
            // Whatever is registered under this key receives the dialog before it is shown; the
            // key's listener is removed once the dialog closes.
            CommonsContext.fireEvent(key, topicdlg);
            final int result = topicdlg.showAndGetResult();
            // A selected flag stores false, so later combo changes no longer open the dialog.
            CommonsContext.fireEvent("ShowDialogSyncTableNavi", !topicdlg.isFlagSelected());
            CommonsContext.removeListener(key);
            // Any result other than 0 leaves the other combo boxes unchanged.
            if (result != 0)
                return;
            JComboBox ctrl = ((JComboBox) ae.getSource());
            // The combo box that fired the event is skipped by identity comparison.
            for (PageNavigator table : owner.tables)
                if (table.getCountComboBox() != ctrl) {
                    // The shared listener is detached while the index is set, so this programmatic
                    // change opens no further dialog. It is reattached even if setting the index
                    // fails.
                    table.getCountComboBox().removeActionListener(alistener);
                    try {
                        table.getCountComboBox().setSelectedIndex(ctrl.getSelectedIndex());
                    } catch (Exception ex) {
                    }
                    table.getCountComboBox().addActionListener(alistener);
                }
        } catch (Exception ex) {
        }

    }

    final ComboSyncListener owner;
    final ActionEvent ae;
    final ActionListener alistener;

}
