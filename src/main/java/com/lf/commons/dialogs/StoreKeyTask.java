/*
 * Carries a key store and a key provider, and passes both to the key store dialog's storeKey when
 * run.
 */
package com.lf.commons.dialogs;

import com.didisoft.pgp.KeyStore;
import com.lf.commons.license.KeyProvider;

class StoreKeyTask implements Runnable {

	final KeyStore keyStore;
	final KeyProvider key;
	final KeyStoreDialog dialog;

	StoreKeyTask(KeyStoreDialog dialog, KeyStore keyStore, KeyProvider key) {
		this.dialog = dialog;
		this.keyStore = keyStore;
		this.key = key;
	}

	@Override
	public void run() {
		this.dialog.storeKey(this.keyStore, this.key);
	}
}
