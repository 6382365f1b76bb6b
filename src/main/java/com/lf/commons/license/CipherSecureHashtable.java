package com.lf.commons.license;

import java.beans.Beans;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class extends the {@link EncodedStringTable} storage. Records are
 * additionally encrypted with PGP encryption using a specified keyring item
 * of the {@link PgpKeyManager}.
 */
public class CipherSecureHashtable extends EncodedStringTable {
    /**
     * Character-encoding format of the stored values. (<code>UTF-8</code>)
     * @see String#getBytes(String)
     */
    protected final static String CHARSET_UTF8 = "UTF-8";

    /**
     * The cipher object used for encryption and decryption.
     */
    protected PgpKeyManager cipher = null;

    /**
     * The user id of the keyring item used for encryption and decryption.
     */
    protected String keyId = null;

    /**
     * <b>This constructor is for internal use only!</b> You get a
     * <code>InstantiationException</code> when using it outside of
     * <b>design time</b>. You have to <i>setup</i> instances of
     * this class using {@link #CipherSecureHashtable(PgpKeyManager, String)}.
     * @throws InstantiationException
     * @see java.beans.Beans#isDesignTime()
     */
    public CipherSecureHashtable() throws InstantiationException {
        // super() runs first, so the table exists before the check. At design time cipher and
        // keyId stay null, so put stores plain values and get returns null.
        super();
        if( !Beans.isDesignTime() )
            throw new InstantiationException( "Do not use this constructor!" );
    }

    /**
     * Use this constructor to initialise <code>this</code> instance of this
     * class and determine your specific PGP cipher and user id of the keyring
     * item used to encrypt and decrypt given records stored to this instance.
     * @param cipher
     *  {@link PgpKeyManager}
     * @param keyId
     *  {@link String}
     * @throws NullPointerException
     *  One of the passed parameters is null.
     */
    public CipherSecureHashtable(PgpKeyManager cipher, String keyId) {
        super();
        // These checks follow super(...) because Java requires the superclass call first. A null
        // argument still fails before either field is assigned.
        if( cipher == null )
            throw new NullPointerException();
        if( keyId == null )
            throw new NullPointerException();
        this.cipher = cipher;
        this.keyId = keyId;
    }

    /**
     * Use this constructor to initialise <code>this</code> instance of this
     * class, determine your specific PGP cipher and user id of the keyring
     * item used to encrypt and decrypt given records stored to this instance
     * and to define an initial hash table field.
     *
     * @param cipher
     *  {@link PgpKeyManager}
     * @param keyId
     *  {@link String}
     * @param initialCapacity
     * @throws NullPointerException
     *  One of the passed parameters is null.
     */
    public CipherSecureHashtable(PgpKeyManager cipher, String keyId, int initialCapacity) {
        super( initialCapacity );
        if( cipher == null )
            throw new NullPointerException();
        if( keyId == null )
            throw new NullPointerException();
        this.cipher = cipher;
        this.keyId = keyId;
    }

    /**
     * Use this constructor to initialise <code>this</code> instance of this
     * class, determine your specific PGP cipher and user id of the keyring
     * item, an initial hash table field and a growing ratio.
     *
     * @param cipher
     *  {@link PgpKeyManager}
     * @param keyId
     *  {@link String}
     * @param initialCapacity
     * @param loadFactor
     * @throws NullPointerException
     *  One of the passed parameters is null.
     */
    public CipherSecureHashtable(PgpKeyManager cipher, String keyId, int initialCapacity, float loadFactor) {
        super( initialCapacity, loadFactor );
        if( cipher == null )
            throw new NullPointerException();
        if( keyId == null )
            throw new NullPointerException();
        this.cipher = cipher;
        this.keyId = keyId;
    }

    /**
     * Use this constructor to initialise <code>this</code> instance of this
     * class, determine your specific PGP cipher and user id of the keyring
     * item and to transfer a map containing keys and values.
     *
     * @param cipher
     *  {@link PgpKeyManager}
     * @param keyId
     *  {@link String}
     * @param map
     *  Map containing all elements.
     * @throws NullPointerException
     *  One of the passed parameters is null.
     */
    public CipherSecureHashtable(PgpKeyManager cipher, String keyId, Map map) {
        // The base constructor receives the map before cipher and keyId are assigned below.
        super( map );
        if( cipher == null )
            throw new NullPointerException();
        if( keyId == null )
            throw new NullPointerException();
        this.cipher = cipher;
        this.keyId = keyId;
    }

    /**
     * Returns the decrypted value stored at <i>key</i>.
     * @return String
     *  decrypted value or <code>null</code> if it cannot be decrypted.
     */
    public String getDecrypted(Object key) {
        String result = (String)super.get(key);
        try {
            // The stored string is turned back into ciphertext bytes, decrypted with the keyring
            // item for keyId, and read as UTF-8: the reverse of putEncrypted.
            byte[] source = (byte[])store.decode(result);
            byte[] results = cipher.decryptBytes(source, keyId, null);
            return new String(results, CHARSET_UTF8);
        } catch( Exception e ) {
            // Any failure in decoding, decryption or charset conversion is swallowed and yields
            // null instead of an exception.
            return null;
        }
    }

    /**
     * Returns an {@link PgpElementEnumeration PGP decrypting} enumeration.
     * @return
     *  {@link PgpElementEnumeration}
     * @see java.util.Hashtable#elements()
     * @see Enumeration#nextElement()
     */
    @Override
    public Enumeration elements() {
        // Unlike get, this enumeration returns the stored string for records that fail to decrypt,
        // instead of null.
        return new PgpElementEnumeration( this );
    }

    /**
     * Returns the {@link java.util.Map.Entry} list of the records here with
     * their values replaced by the decrypted ones.
     * @return
     *  {@link Map.Entry}s
     * @see java.util.Hashtable#entrySet()
     */
    @Override
    public Set entrySet() {
        Set result = super.entrySet();

        Iterator iterator = result.iterator();

        if( !iterator.hasNext() )
            return result;

        do {
            Map.Entry entry = (Map.Entry)iterator.next();
            // The cast sits outside the try, so a non-String value throws ClassCastException and
            // ends the loop.
            String value = (String)entry.getValue();

            try {
                byte[] source = (byte[])store.decode(value);
                byte[] results = cipher.decryptBytes(source, keyId, null);
                // Entries that fail to decrypt keep their stored value. The returned set can
                // therefore mix decrypted and still encrypted strings.
                entry.setValue(new String(results, CHARSET_UTF8));
            } catch( Exception e ) {
                // leave untouched in case of an error and proceed ...
            }
        } while( iterator.hasNext() );

        return result;
    }

    /**
     * Stores the given <i>value</i> PGP encrypted at the given <i>key</i>.
     * If the encryption fails, the plain value is stored.
     * @param   key
     *  the Strings key.
     * @param   value
     *  the Strings value.
     * @return  the previous stored String.
     * @see java.util.Hashtable#put(Object, Object)
     * @see #getDecrypted(Object)
     */
    public String putEncrypted(Object key, String value) {
        Object result = value;
        try {
            // A null value makes getBytes throw, and that is caught like any other failure.
            byte[] encode = cipher.encryptBytes(value.getBytes(CHARSET_UTF8), keyId, null);
            result = store.encode(encode);
        } catch( Exception e ) {
            // store the plain value on error
        }

        // On any failure result still holds the plain value, so the record is kept unencrypted and
        // the caller gets no signal.
        return (String)super.put(key,result);
    }

    /**
     * Copies all String entries of <i>source</i> PGP encrypted.
     * @param source Map
     * @throws NullPointerException  if the <i>source</i> is <code>null</code>.
     * @see java.util.Hashtable#putAll(Map)
     */
    @Override
    public void putAll(Map source) {
        // A null source throws NullPointerException here. An empty source returns without changing
        // this table.
        Set result = source.entrySet();
        Iterator iterator = result.iterator();
        if( !iterator.hasNext() )
            return;
        do {
            Map.Entry entry = (Map.Entry)iterator.next();
            // This cast is outside the try, so a non-String value throws ClassCastException and
            // the entries copied before it remain stored.
            String value = (String)entry.getValue();
            Object object = value;
            try {
                byte[] encode = cipher.encryptBytes(value.getBytes(CHARSET_UTF8), keyId, null);
                object = store.encode(encode);
            } catch( Exception e ) {
                // store the plain value on error
            }
            // Uses super.put, not this.put, so the value encrypted above is not encrypted a second
            // time.
            super.put(entry.getKey(),object);
        } while( iterator.hasNext() );
    }

    /**
     * Returns the decrypted values contained in <code>this</code> store as a
     * <code>Vector</code>.
     * @return
     *  Vector
     */
    @Override
    public Collection values() {
        // A new Vector is returned, so changes to it never reach this table. Undecryptable values
        // are left out, so its size can be smaller than size().
        Vector temp = new Vector(0);
        Collection result = super.values();
        Iterator iterator = result.iterator();
        if( !iterator.hasNext() )
            return temp;

        do {
            String object = (String)iterator.next();
            try {
                byte[] encode = (byte[])store.decode( object );
                byte[] decode = cipher.decryptBytes( encode, keyId, null );
                temp.addElement( new String( decode, CHARSET_UTF8 ) );
            } catch( Exception e ) {
                // values that cannot be decrypted are skipped
            }
        } while( iterator.hasNext() );

        return temp;
    }

    /**
     * Returns the {@link PgpKeyManager} instance that encrypted the data stored
     * to this instance and also may be used to decrypt it.
     * @return
     *  {@link PgpKeyManager}
     */
    public PgpKeyManager getCipher() {
        return cipher;
    }

    /**
     * The user id of the keyring item.
     * @return
     *  {@link String}
     */
    public String getKeyId() {
        return keyId;
    }

    /**
     * Stores <i>value</i> PGP encrypted at <i>key</i>.
     * @param key
     *  {@link Object}
     * @param value
     *  {@link String} value to encrypt.
     * @return
     *  the previous stored {@link String}.
     * @see #putEncrypted(Object, String)
     */
    @Override
    public Object put(Object key, Object value) {
        // A non-String value throws ClassCastException before anything is stored.
        return putEncrypted(key,(String)value);
    }

    /**
     * Returns the decrypted String object at <code>name</code>.
     * If it cannot be decrypted, then null is returned.
     * @param   name
     *  the hashtable <code>key</code>.
     * @return decoded String.
     * @see #getDecrypted(Object)
     */
    @Override
    public Object get(Object name) {
        return getDecrypted(name);
    }

    /**
     * Returns the still encrypted elements of the given table.
     */
    static Enumeration encryptedElements(CipherSecureHashtable table) {
        // Gives PgpElementEnumeration the base enumeration. Calling table.elements() instead would
        // build another PgpElementEnumeration and recurse without end.
        return table.superElements();
    }

    /**
     * Needed because super.elements() can only be reached from inside this class.
     */
    private Enumeration superElements() {
        return super.elements();
    }
}
