package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.PgpEngine;
import com.lf.commons.swing.message.MessageType;

import java.awt.event.ActionEvent;

/**
 * Dispatches one action event on the event dispatch thread to the matching PgpKeyManager action.
 */
class PgpActionTask implements Runnable {
	final ActionEvent	event;
	final PgpKeyManager	owner;

	PgpActionTask(PgpKeyManager owner, ActionEvent event) {
		this.owner	= owner;
		this.event	= event;
	}
	@Override
	public void run() {
		//	Get event source
		Object		source		= event.getSource();
		String		action		= event.getActionCommand();
		// A null command is treated as empty so the equals checks below cannot throw.
		if (action == null)
			action	= "";
		//	Dispatch menu items and button commands
		if (owner.manageItem != null && action.equals(owner.manageItem.getActionCommand())) {
			owner.showKeyDialog();
			return;
		}
		// The button commands Add, Load File and Save File from the key dialog run the same
		// wizards as the menu items.
		if (owner.newItem != null && action.equals(owner.newItem.getActionCommand()) || action.equals("Add")) {
			owner.showGenKeyWizard();
			return;
		}
		if (owner.importItem != null && action.equals(owner.importItem.getActionCommand()) ||
				action.equals("Load File")) {
			owner.showImportWizard();
			return;
		}
		if (owner.exportItem != null && action.equals(owner.exportItem.getActionCommand()) ||
				action.equals("Save File")) {
			owner.showExportWizard();
			return;
		}
		if (owner.jcePolicyItem != null && action.equals(owner.jcePolicyItem.getActionCommand())) {
			if (PgpEngine.isUnlimitedCryptoAvailable()) {
				//	Nothing to install; just tell the user
				String	text	= CommonsContext.getTextForClass(PgpKeyDialog.class, "JCE_POLICY");
				// This assumes a host is set; the message goes to the host's docking manager.
				owner.host.getDockingManager().showIconMessageFor(text, MessageType.INFO, 5000);
			}
			else if (owner.jcePolicyAction != null)
				owner.jcePolicyAction.run();
			return;
		}
		//	Delete button pressed?
		if (action.equals("Delete"))
			owner.deleteSelectedKeys();
		else if (action.equals("Edit"))
			owner.changePassphrase();
		//	If modal dialog not displayed, leave now
		if (owner.keyDialog == null)
			return;
		//	Root pane action hides the dialog
		if (source == owner.keyDialog.getRootPane()) {
			owner.keyDialog.setVisible(false);
		}
		//	OK (i.e., Accept) button pressed?
		else if (source == owner.keyDialog.buttonOK_I18N) {
			owner.keyDialog.result	= 1;
			owner.keyDialog.setVisible(false);
			//	Inject keys into pool and set up passphrase provider
			owner.pgpEngine.replaceKeyStore(owner.keyDialog.tempKeyStore);
			owner.pgpEngine.setPassphraseProvider(owner.keyDialog.keyLookup);
		}
		//	Cancel button pressed?
		else if (source == owner.keyDialog.buttonCancel_I18N) {
			owner.keyDialog.result	= 2;
			owner.keyDialog.setVisible(false);
		}
		//	Help button pressed?
		else if (source == owner.keyDialog.helpButton)
			CommonsContext.notifySink(owner.keyDialog.selectedKey);
	}
}
