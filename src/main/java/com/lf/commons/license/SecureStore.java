package com.lf.commons.license;

import java.beans.Beans;
import java.util.Enumeration;
import com.lf.commons.support.CommonUtils;

/**
 * This class provides a secured storage for passphrases where
 * AES encryption or PGP encryption is involved here. Simply use this class
 * to encrypt or decrypt sensitive data.
 */
public final class SecureStore implements KeyProvider {
    /**
     * Data store holding the records.
     */
    protected EncodedStringTable store = null;

    /**
     * The cipher object used for PGP encryption and decryption.
     */
    protected PgpKeyManager pgpCipher = null;

    /**
     * The user id of the keyring item or the id of the passphrase.
     */
    protected String keyId = null;

    /**
     * <b>This constructor is for internal use only!</b> You get a
     * <code>InstantiationException</code> when using it outside of
     * <b>design time</b>. You have to <i>setup</i> instances of
     * this class using {@link #SecureStore(PgpKeyManager, String)} or
     * {@link #SecureStore(KeyProvider, String)}.
     * @throws InstantiationException
     * @see java.beans.Beans#isDesignTime()
     */
    public SecureStore()
    throws InstantiationException {
        super();
        if( !Beans.isDesignTime() )
            throw new InstantiationException( "Do not use this constructor!" );
    }

    /**
     * This constructor triggers the {@link #store} to use PGP encryption
     * with the keyring item of the given {@link PgpKeyManager} instance.
     * @param pgpCipher
     * @param keyId
     * @throws IllegalArgumentException
     *  if the keyring item has no private key.
     */
    public SecureStore(PgpKeyManager pgpCipher, String keyId) {
        // Only a keyring item holding a private key is accepted, because decrypting PGP data needs
        // it. Fields and store are set only after this check passes.
        if( pgpCipher.getKeyByUserId(keyId).hasPrivateKey() ) {
            this.pgpCipher = pgpCipher;
            this.keyId = keyId;
            this.store = new CipherSecureHashtable(pgpCipher, keyId);
        } else
            throw new IllegalArgumentException( "Invalid PGP key, encrypt/decrypt is not possible" );
    }

    /**
     * This constructor triggers the {@link #store} to use AES encryption
     * with the passphrase of the given {@link KeyProvider} instance.
     * @param keyProvider
     * @param keyId
     * @throws IllegalArgumentException
     *  if the passphrase is not 16, 24 or 32 bytes long.
     */
    public SecureStore(KeyProvider keyProvider, String keyId) {
        byte[] pwd = null;
        // The passphrase is checked only here. Later changes at the provider are not rechecked,
        // because KeyedSecureHashtable fetches it again on each call.
        String passphrase = keyProvider.getPassphrase(keyId);
        try {
            // A null passphrase makes getBytes throw inside the try. pwd then stays null, and the
            // caller gets IllegalArgumentException rather than NullPointerException.
            pwd = passphrase.getBytes(KeyedSecureHashtable.CHARSET_LATIN1);
        } catch( Exception e ) {
        } // ignore in this case!
        // 16, 24 and 32 bytes are the AES-128, AES-192 and AES-256 key sizes. ISO-8859-1 yields
        // one byte per char, so a 16-character passphrase gives 16 bytes.
        if( pwd != null && ( pwd.length == 16 ||
                pwd.length == 24 ||
                pwd.length == 32 ) ) {
            // pgpCipher stays null in this mode; copy() tells the two modes apart by the store
            // type.
            this.keyId = keyId;
            this.store = new KeyedSecureHashtable(keyProvider, keyId);
        } else
            throw new IllegalArgumentException( "Invalid AES key, encrypt/decrypt is not possible" );
    }

    /**
     * Return all assigned names currently stored to the store.
     * @return  Strings registered names.
     */
    @Override
    public String[] getNames() {
        String[] result = new String[0];
        Enumeration keys = store.keys();
        // Names come in the order of store.keys(), unsorted. An empty store gives an empty array.
        for( ; keys.hasMoreElements(); )
            result = (String[])CommonUtils.appendToArray(result, (String)keys.nextElement());
        return result;
    }

    /**
     * Reading the decrypted value at the given <i>key</i>.
     * @param   key
     *  the String key.
     * @return    null or String stored into the store.
     * @see KeyedSecureHashtable#get(Object)
     */
    @Override
    public String getPassphrase(String key) {
        // A decrypting read: a record that cannot be decrypted gives null.
        return (String)store.get(key);
    }

    /**
     * Reading data at the given <i>key</i> without decryption.
     * @param   key
     *  the String key.
     * @return    null or data String read from the store.
     * @see KeyedSecureHashtable#getString(Object)
     */
    @Override
    public String getAlternative(String key) {
        return store.getString(key);
    }

    /**
     * Writing <i>value</i> encrypted at the given <i>key</i>.
     * @param   key  the store name.
     * @param   value  the String data.
     * @see KeyedSecureHashtable#put(Object, Object)
     */
    @Override
    public void store(String key, String value) {
        store.put(key, value);
    }

    /**
     * Writing data at the given <i>key</i> without encryption.
     * @param   key  the data store name.
     * @param   value  the String data content.
     * @see KeyedSecureHashtable#putString(Object, String)
     */
    @Override
    public void storeAlternative(String key, String value) {
        store.putString(key, value);
    }

    /**
     * Remove stored value.
     * @param key
     */
    @Override
    public void remove(String key) {
        store.remove(key);
    }

    /**
     * Clear all stored values.
     */
    @Override
    public void clear() {
        store.clear();
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        // Delegates to copy(); Object.clone is not used.
        return copy();
    }

    /**
     * Returns a copy of <code>this</code> instance.
     * @see java.lang.Object#clone()
     */
    @Override
    public KeyProvider copy() {
        SecureStore result;
        // Values are read decrypted and written back with put, which encrypts them again, so the
        // copy rebuilds its records rather than copying stored strings. The constructor checks run
        // again and throw IllegalArgumentException if the key no longer passes them.
        if( store instanceof CipherSecureHashtable ) {
            result = new SecureStore( pgpCipher, keyId );
            for( Enumeration e = store.keys(); e
                    .hasMoreElements(); ) {
                String key = (String)e.nextElement();
                try {
                    result.store.put(key, (String)store.get(key));
                } catch (Exception e1) {
                    // In PGP mode a failing record is printed and skipped. The AES branch below
                    // lets the exception propagate instead.
                    e1.printStackTrace();
                }
            }
        } else {
            KeyedSecureHashtable keyedStore = (KeyedSecureHashtable)store;
            result = new SecureStore(keyedStore.getKeySource(), keyId);
            for( Enumeration e = store.keys(); e.hasMoreElements(); ) {
                String key = (String)e.nextElement();
                result.store.put(key, (String)store.get(key));
            }
        }
        return result;
    }
}
