package com.lf.commons.license;

import java.beans.Beans;
import java.io.ByteArrayInputStream;

/**
 * Implements the {@link KeyProvider} interface for one static key with
 * a defined user name (or application name) and a passphrase. The key
 * is only returned for the configured user name.
 */
public final class StaticKeyProvider implements KeyProvider {

    /**
     * Holds the alias user/application name and the corresponding passphrase.
     */
    protected String alias = null;

    /**
     * Holds the passphrase data.
     */
    protected byte[] keyBytes = null;

    /**
     * Number of characters to construct from passphrase data.
     */
    protected int length = -1;

    /**
     * Constructor for Beans.
     * @throws InstantiationException if {@link Beans#isDesignTime()} is <code>false</code>.
     */
    public StaticKeyProvider() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Constructor to initialize the provider.
     * @param alias a User ID or application/product name as string.
     * <code>null</code> is not allowed.
     * @param passphrase binary data used to generate the secret passphrase.
     * It is converted to a {@link String} using {@link PassphraseGenerator#derivePassphrase(java.io.InputStream, int)}
     * method. It is allowed for this parameter to be <code>null</code>.
     * @param charCount the number of characters to construct the passphrase string
     * from binary data.
     */
    public StaticKeyProvider(String alias, byte[] passphrase, int charCount) {
        this.alias = alias;
        this.keyBytes = passphrase;
        this.length = charCount;
    }

    /**
     * Gets the keys currently managed by this provider.
     * @return the one-element String array containing the user id of
     * the stored property.
     */
    @Override
    public String[] getNames() {
        String[] result = new String[1];
        result[0] = alias;
        return result;
    }

    /* (non-Javadoc)
     * @see com.lf.commons.license.KeyProvider#getPassphrase(java.lang.String)
     */
    @Override
    public String getPassphrase(String userId) {
        // Throws NullPointerException for a null userId. Matching is exact and case-sensitive; any
        // other ID gives null.
        if (userId.equals(alias)) {
            try {
                // The passphrase is derived again on every call from a new stream over the stored
                // bytes. Null bytes or a failed derivation are caught and give null.
                return PassphraseGenerator.derivePassphrase(new ByteArrayInputStream(keyBytes), length);
            }
            catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.lf.commons.license.KeyProvider#getAlternative(java.lang.String)
     */
    @Override
    public String getAlternative(String userId) {
        // no such method
        return null;
    }

    /* (non-Javadoc)
     * @see com.lf.commons.license.KeyProvider#store(java.lang.String, java.lang.String)
     */
    @Override
    public void store(String userId, String passphrase) {
        // not allowed
    }

    /* (non-Javadoc)
     * @see com.lf.commons.license.KeyProvider#storeAlternative(java.lang.String, java.lang.String)
     */
    @Override
    public void storeAlternative(String userId, String passphrase) {
        // not allowed
    }

    /* (non-Javadoc)
     * @see com.lf.commons.license.KeyProvider#remove(java.lang.String)
     */
    @Override
    public void remove(String userId) {
        // not allowed
    }

    /* (non-Javadoc)
     * @see com.lf.commons.license.KeyProvider#clear()
     */
    @Override
    public void clear() {
        // not allowed
    }

    /* (non-Javadoc)
     * @see com.lf.commons.license.KeyProvider#copy()
     */
    @Override
    public KeyProvider copy() {
        // The copy shares the same keyBytes array, so changes to the array reach both providers;
        // the two assignments after this just repeat what the constructor set.
        StaticKeyProvider iid = new StaticKeyProvider(this.alias, this.keyBytes, this.length);
        iid.keyBytes = this.keyBytes;
        iid.length = this.length;
        return iid;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        return copy();
    }
}

// End of StaticKeyProvider.java
