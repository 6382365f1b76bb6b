package com.lf.commons.license;

import java.util.Enumeration;

/**
 * This class provides a wrapper for the {@link Enumeration} returned by
 * the <code>elements()</code> method. It decrypts the AES encrypted
 * records of a {@link KeyedSecureHashtable} and returns them through the
 * {@link #nextElement()} method.
 */
class AesElementEnumeration implements Enumeration {
    /**
     * The {@link Enumeration} of the still encrypted records.
     */
    private Enumeration delegate = null;

    /**
     * The creating instance of this enumerator.
     */
    final KeyedSecureHashtable owner;

    /**
     * Used to wrap the {@link Enumeration} of the encrypted elements of
     * {@link KeyedSecureHashtable}.
     * @param owner
     */
    AesElementEnumeration(KeyedSecureHashtable owner) {
        this.owner = owner;
        // Takes the base enumeration via encryptedElements, since owner.elements() would construct
        // another instance of this class.
        delegate = KeyedSecureHashtable.encryptedElements(this.owner);
    }

    /**
     * Tests if this enumeration contains more elements.
     * @return
     *  <code>true</code> if and only if this enumeration object
     *   contains at least one more element to provide;
     *   <code>false</code> otherwise.
     */
    @Override
    public boolean hasMoreElements() {
        return delegate.hasMoreElements();
    }

    /**
     * Returns the next element of this enumeration decrypted.
     * @return
     *  {@link String} decrypted element of this enumeration.
     * @see #nextDecrypted()
     */
    @Override
    public Object nextElement() {
        return nextDecrypted();
    }

    /**
     * Returns the next element of this enumeration. Calling this method
     * repeatedly until the {@link #hasMoreElements()} method returns
     * <code>false</code> will return each element in the underlying
     * <code>KeyedSecureHashtable</code> one by one.
     * @return
     *  {@link String} decrypted element of this enumeration or the stored
     *  element if it cannot be decrypted.
     * @exception java.util.NoSuchElementException
     *  If no more elements exist.
     */
    public String nextDecrypted() {
        // NoSuchElementException from the delegate passes through. The String cast is outside the
        // try, so a non-String record throws ClassCastException.
        String result = (String)delegate.nextElement();
        try {
            // The passphrase is read from the owner for each element, so a change at the key
            // provider affects the elements still to come.
            byte[] pwd = owner.keySource.getPassphrase(owner.keyId).getBytes(KeyedSecureHashtable.CHARSET_LATIN1);
            byte[] source = (byte[])owner.store.decode(result);
            byte[] results = AesCipher.decrypt(source, pwd, false);
            return new String(results, KeyedSecureHashtable.CHARSET_UTF8);
        } catch( Exception e ) {
            // On any failure the stored string is returned as is, unlike getDecrypted, which
            // returns null.
            return result;
        }
    }
}
