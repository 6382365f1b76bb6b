/*
 * Generates an OpenPGP key pair from the wizard's settings and appends it to a vector shared with
 * the finishing task, which reads the vector afterwards. While the key dialog is shown, it
 * disables the key table and OK button and shows a working message with an indeterminate progress
 * bar; the finishing task undoes both. Name, comment, email, algorithm, size and expiry date come
 * from the key settings, and the passphrase comes from the form settings. The pair is generated in
 * the dialog's temporary key store when the dialog exists, otherwise through the engine.
 */
package com.lf.commons.dialogs;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.AesCipher;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.message.MessageType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

class KeyGenTask implements Runnable {
	final StatusBar				notifier;
	final PropertyConfiguration	keyEngine;
	final PropertyConfiguration	formData;
	final Vector				generatedKeys;
	final PgpKeyManager			owner;

	KeyGenTask(
			PgpKeyManager owner,
			StatusBar notifier, PropertyConfiguration keyEngine, PropertyConfiguration formData,
			Vector generatedKeys) {
		this.owner			= owner;
		this.notifier		= notifier;
		this.keyEngine 		= keyEngine;
		this.formData		= formData;
		this.generatedKeys	= generatedKeys;
	}
	@Override
	public void run() {
		try {
			//	Disable key table and OK button while generating
			if (owner.keyDialog != null) {
				// Both components stay disabled until the finishing task enables them again.
				owner.keyDialog.keyTable.setEnabled(false);
				owner.keyDialog.buttonOK_I18N.setEnabled(false);
			}
			//	Report that task is working
			if (owner.keyDialog != null && notifier != null) {
				notifier.getProgressPanel().getProgressBar().setIndeterminate(true);
				String	text	= CommonsContext.getTextForClass(PgpKeyDialog.class, "GENERATING_KEY");
				notifier.showIconMessage(text, MessageType.WORKING);
			}
			//	Get key generation parameters from the wizard
			String  name        = (String)keyEngine.getValue("textFieldRealName", String.class);
			// The comment and expiry date default to empty strings, so a missing entry does not
			// fail here.
			String  comment     = (String)keyEngine.getValueOrDefault("textFieldComment", String.class, "");
			String  email       = (String)keyEngine.getValue("textFieldEmail", String.class);
			String  algorithm   = (String)keyEngine.getValue("comboBoxKeyType", String.class);
			int     bitLength   = keyEngine.getInt("comboBoxKeySize");
			String  expires     = (String)keyEngine.getValueOrDefault("dateFieldExpireDate", String.class, "");
			//	Get validity period measured in days only
			long    validity    = 0;
			// The expiry date parses as local midnight, and the millisecond difference divided by
			// 86400000 (milliseconds per day) is rounded up. For example, at noon on day D with
			// expiry D+2, the difference is 1.5 days, which becomes 2. A past date gives a
			// negative value, which is clamped to 0. An empty or unparsable date throws, so
			// validity stays 0.
			try {
				long    today		= new Date().getTime();
				long	whenExpire	= new SimpleDateFormat("yyyy-MM-dd").parse(expires).getTime();
				validity    = (long)Math.ceil((whenExpire - today) / 86400000.0);
				if (validity < 0)
					validity	= 0;
			}
			catch (Exception e) {
				//	No valid date: no expiration
			}
			//	Get master passphrase, key ID, and encryption algorithms
			String  password    = (String)formData.getValue("passwordField", String.class);
			String  userId      = AesCipher.buildUserId(name, comment, email);
			String[]    ciphers     = AesCipher.getCipherAlgorithms();
			String[]    hashFns     = AesCipher.getHashAlgorithms();
			String[]    compression = AesCipher.getCompressionAlgorithms();
			KeyPairInformation  keyInfo = null;
			if (owner.keyDialog != null) {
				//	Generate key pair in the dialog's key store with fast ElGamal generation
				owner.keyDialog.tempKeyStore.setFastElGamalGeneration(true);
				keyInfo = owner.keyDialog.tempKeyStore.generateKeyPair(bitLength, userId, algorithm,
						password, hashFns, ciphers, compression, validity);
				// Only a non-null result is appended, so an empty vector tells the finishing task
				// that generation failed. An exception from generation leaves the vector empty in
				// the same way.
				if (keyInfo != null)
					generatedKeys.addElement(keyInfo);
			}
			else {
				//	Generate key pair through the engine
				keyInfo = owner.pgpEngine.generateKeyPair(bitLength, userId, algorithm,
						password, hashFns, ciphers, compression, validity);
				if (keyInfo != null)
					generatedKeys.addElement(keyInfo);
			}
		}
		catch (Exception e) {
			// Exceptions are printed and swallowed, so the finishing task still runs afterwards.
			e.printStackTrace();
		}
	}
}
