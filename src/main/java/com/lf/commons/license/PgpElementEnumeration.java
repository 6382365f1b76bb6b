package com.lf.commons.license;

import java.util.Enumeration;

/**
 * This class provides a wrapper for the {@link Enumeration} returned by
 * the <code>elements()</code> method. It decrypts the PGP encrypted
 * records of a {@link CipherSecureHashtable} and returns them through the
 * {@link #nextElement()} method.
 */
class PgpElementEnumeration implements Enumeration {
    /**
     * The {@link Enumeration} of the still encrypted records.
     */
    private Enumeration delegate = null;

    /**
     * The creating instance of this enumerator.
     */
    final CipherSecureHashtable owner;

    /**
     * Used to wrap the {@link Enumeration} of the encrypted elements of
     * {@link CipherSecureHashtable}.
     * @param owner
     */
    PgpElementEnumeration(CipherSecureHashtable owner) {
        this.owner = owner;
        // Takes the base enumeration via encryptedElements, since owner.elements() would construct
        // another instance of this class.
        delegate = CipherSecureHashtable.encryptedElements(this.owner);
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
     * <code>Hashtable</code> one by one.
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
            byte[] source = (byte[])owner.store.decode(result);
            // Uses the owner's current cipher and keyId for every element.
            byte[] results = owner.cipher.decryptBytes(source, owner.keyId, null);
            return new String(results, CipherSecureHashtable.CHARSET_UTF8);
        } catch( Exception e ) {
            // On any failure the stored string is returned as is, unlike getDecrypted, which
            // returns null.
            return result;
        }
    }
}
