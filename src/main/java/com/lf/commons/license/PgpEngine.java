package com.lf.commons.license;

import com.didisoft.pgp.KeyStore;

import java.io.File;

/**
 * The PGP key store service as the key dialogs use it: a {@link PgpKeyManager} with the names
 * those callers use.
 */
public class PgpEngine extends PgpKeyManager {
    public PgpEngine(String keystoreFileName, String password, File keyStoreFile, KeyProvider passphraseProvider) {
        super(keystoreFileName, password, keyStoreFile, passphraseProvider);
    }

    /** A configured copy of the key store to change before {@link #replaceKeyStore(KeyStore)}. */
    public KeyStore createTempKeyStore() {
        // Changes to the copy take effect only once it is passed to replaceKeyStore.
        return copyKeyStore();
    }

    /** The passphrase provider. */
    public KeyProvider getKeyProvider() {
        return getPassphraseProvider();
    }

    /** See {@link PgpKeyManager#exportKeysBytes(KeyStore, String[], boolean, boolean, boolean)}. */
    public static byte[] exportKeyStoreBytes(KeyStore keyStore, String[] keyIds, boolean armored, boolean exportPrivateKeys, boolean exportPublicKeys) {
        // Static, so it works on the given store rather than this instance's.
        return exportKeysBytes(keyStore, keyIds, armored, exportPrivateKeys, exportPublicKeys);
    }
}
