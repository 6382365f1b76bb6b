/*
 * Finishes a key generation run after the generator has filled the shared vector. It stops the
 * indeterminate progress bar, reports success or failure, and re-enables the key table and OK
 * button that the generator disabled. On success it takes the key ID of the first generated key
 * pair. When the save checkbox is set and a passphrase was entered, it stores the passphrase under
 * that hex ID: in the dialog's lookup while the key dialog is shown, otherwise in the engine.
 */
package com.lf.commons.dialogs;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.AesCipher;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.keyexport.PassphrasePanel;

import java.util.Vector;

class KeyGenFinishTask implements Runnable {
	final StatusBar				notifier;
	final Vector				generatedKeys;
	final PassphrasePanel		saveForm;
	final PropertyConfiguration	keyEngine;
	final PgpKeyManager			owner;

	KeyGenFinishTask(
			PgpKeyManager owner,
			StatusBar notifier, Vector generatedKeys,
			PassphrasePanel saveForm, PropertyConfiguration keyEngine) {
		this.owner			= owner;
		this.notifier		= notifier;
		this.generatedKeys	= generatedKeys;
		this.saveForm		= saveForm;
		this.keyEngine 		= keyEngine;
	}
	@Override
	public void run() {
		try {
			//	Stop indeterminate progress
			if (owner.keyDialog != null && notifier != null)
				notifier.getProgressPanel().getProgressBar().setIndeterminate(false);
			//	Process different outcomes first
			if (!generatedKeys.isEmpty()) {
				//	Report success
				if (owner.keyDialog != null && notifier != null) {
					String	text	= CommonsContext.getTextForClass(PgpKeyDialog.class, "GENERATED_KEY");
					notifier.showIconMessageFor(text, MessageType.INFO, 5000);
				}
				//	Save passphrase only if requested and given
				String	passphrase			= saveForm.getPassphrase();
				boolean	savePassphrase      = keyEngine.getBooleanOrDefault("checkBoxSave", false);
				// Both conditions are needed: a null passphrase is not stored even with the
				// checkbox set, and an entered passphrase is not stored unless the checkbox is
				// set.
				boolean	storeToPgpManager	= (savePassphrase && passphrase != null);
				//	Extract key ID of the generated key
				long    keyId       = ((KeyPairInformation)generatedKeys.elementAt(0)).getKeyID();
				String  hexId       = AesCipher.getKeyHexId(keyId);
				if (owner.keyDialog != null) {
					//	Store passphrase and rebuild table
					if (storeToPgpManager)
						owner.keyDialog.keyLookup.store(hexId, passphrase);
					// The table is rebuilt even when no passphrase is stored, so the new key pair
					// shows up in the dialog.
					owner.keyDialog.populateTable(owner.keyDialog.tempKeyStore, owner.keyDialog.keyLookup);
				}
				else if (storeToPgpManager)
					owner.pgpEngine.storePassphrase(hexId, passphrase);
			}
			//	Generation failed
			else if (owner.keyDialog != null && notifier != null) {
				String	text	= CommonsContext.getTextForClass(PgpKeyDialog.class, "ERROR_GENERATE_KEY");
				notifier.showIconMessageFor(text, MessageType.ERROR, 15000);
			}
			//	Re-activate child components anew
			if (owner.keyDialog != null) {
				owner.keyDialog.keyTable.setEnabled(true);
				owner.keyDialog.buttonOK_I18N.setEnabled(true);
			}
		}
		catch (Exception e) {
			// Any exception here skips the remaining steps, including re-enabling the table and OK
			// button.
			e.printStackTrace();
		}
	}
}
