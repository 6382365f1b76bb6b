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
 * additionally encrypted with {@link AesCipher} using the passphrase that the
 * {@link KeyProvider} returns for the configured key id. Internal encryption
 * algorithm:
 * <ol>
 * <li>The {@link KeyProvider} gives the passphrase to encrypt a record.</li>
 * <li>AES encryption of the <code>UTF-8</code> bytes of the value with the
 * <code>ISO-8859-1</code> bytes of the passphrase.</li>
 * </ol>
 * Only string values are supported to be stored ! The methods
 * {@link #get(Object)}, {@link #elements()}, {@link #entrySet()} and
 * {@link #values()} decrypt the records, {@link #getString(Object)} returns
 * the plain encrypted strings as they are stored.<br>
 * The default constructor {@link #KeyedSecureHashtable()} only exists for
 * Java Bean design time and does not initialise this instance.
 */
public class KeyedSecureHashtable extends EncodedStringTable {
    /**
     * Character-encoding format of the stored values. (<code>UTF-8</code>)
     * @see String#getBytes(String)
     */
    protected final static String CHARSET_UTF8 = "UTF-8";
    /**
     * Character-encoding format for passphrases. (<code>ISO-8859-1</code>)
     * @see String#getBytes(String)
     */
    protected final static String CHARSET_LATIN1 = "ISO-8859-1";

    /**
     * The provider of the passphrase used for encryption and decryption.
     */
    protected KeyProvider keySource = null;

    /**
     * The id of the passphrase at the key provider.
     */
    protected String keyId = null;

    /**
     * <b>This constructor is for internal use only!</b> You get a
     * <code>InstantiationException</code> when using it outside of
     * <b>design time</b>. You have to <i>setup</i> instances of
     * this class using {@link #KeyedSecureHashtable(KeyProvider, String)}.
     * @throws InstantiationException
     * @see java.beans.Beans#isDesignTime()
     */
    public KeyedSecureHashtable() throws InstantiationException {
        // super() has to run first, so the base table is built even when the check below rejects
        // the call. Outside design time this throws. Inside design time, keySource and keyId stay
        // null, so every encrypt or decrypt step below ends in its catch branch: put stores the
        // plain value and get returns null.
        super();
        if( !Beans.isDesignTime() )
            throw new InstantiationException( "Do not use this constructor!" );
    }

    /**
     * Use this constructor to initialise <code>this</code> instance of this
     * class and determine the provider and id of the passphrase.
     * @param keySource
     * @param keyId
     * @throws NullPointerException
     *  One of the passed parameters is null.
     */
    public KeyedSecureHashtable(KeyProvider keySource, String keyId) {
        super();
        // These checks follow super(...) because Java requires the superclass call first. A null
        // argument still fails before either field is assigned.
        if( keySource == null )
            throw new NullPointerException();
        if( keyId == null )
            throw new NullPointerException();
        this.keySource = keySource;
        this.keyId = keyId;
    }

    /**
     * Use this constructor to initialise <code>this</code> instance of this
     * class, determine the provider and id of the passphrase and to define
     * an initial hash table field.
     *
     * @param keySource
     * @param keyId
     * @param initialCapacity
     * @throws NullPointerException
     *  One of the passed parameters is null.
     */
    public KeyedSecureHashtable(KeyProvider keySource, String keyId, int initialCapacity) {
        super( initialCapacity );
        if( keySource == null )
            throw new NullPointerException();
        if( keyId == null )
            throw new NullPointerException();
        this.keySource = keySource;
        this.keyId = keyId;
    }

    /**
     * Use this constructor to initialise <code>this</code> instance of this
     * class, determine the provider and id of the passphrase and to define
     * an initial hash table field and a growing ratio.
     *
     * @param keySource
     * @param keyId
     * @param initialCapacity
     * @param loadFactor
     * @throws NullPointerException
     *  One of the passed parameters is null.
     */
    public KeyedSecureHashtable(KeyProvider keySource, String keyId, int initialCapacity, float loadFactor) {
        super( initialCapacity, loadFactor );
        if( keySource == null )
            throw new NullPointerException();
        if( keyId == null )
            throw new NullPointerException();
        this.keySource = keySource;
        this.keyId = keyId;
    }

    /**
     * Use this constructor to initialise <code>this</code> instance of this
     * class, determine the provider and id of the passphrase and to transfer
     * a map containing keys and values.
     *
     * @param keySource
     * @param keyId
     * @param map
     * @throws NullPointerException
     *  One of the passed parameters is null.
     */
    public KeyedSecureHashtable(KeyProvider keySource, String keyId, Map map) {
        // The base constructor receives the map before keySource and keyId are assigned below.
        super( map );
        if( keySource == null )
            throw new NullPointerException();
        if( keyId == null )
            throw new NullPointerException();
        this.keySource = keySource;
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
            // The passphrase is fetched on every call and never cached. A change at the key
            // provider therefore applies at once, and records encrypted under the old passphrase
            // stop decrypting. The steps run in reverse of putEncrypted: Latin-1 passphrase bytes,
            // store decode, AES decrypt, UTF-8 decode.
            byte[] pwd = keySource.getPassphrase(keyId).getBytes(CHARSET_LATIN1);
            byte[] source = (byte[])store.decode(result);
            byte[] results = AesCipher.decrypt(source, pwd, false);
            return new String(results, CHARSET_UTF8);
        } catch( Exception e ) {
            // Any failure is swallowed here, whether in the passphrase lookup, decoding,
            // decryption or charset conversion. The caller gets null instead of an exception.
            return null;
        }
    }

    /**
     * Returns the stored value without decryption.
     */
    @Override
    public String getString(Object key) {
        // Uses super.get because get() is overridden here to decrypt.
        return (String)super.get(key);
    }

    /**
     * Returns an {@link AesElementEnumeration AES decrypting} enumeration.
     * @return
     *  {@link AesElementEnumeration}
     * @see java.util.Hashtable#elements()
     * @see Enumeration#nextElement()
     */
    @Override
    public Enumeration elements() {
        // Unlike get, this enumeration returns the stored string for records that fail to decrypt,
        // instead of null.
        return new AesElementEnumeration( this );
    }

    /**
     * Returns the {@link Map.Entry} list of the records here with their
     * values replaced by the decrypted ones.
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
                byte[] pwd = keySource.getPassphrase(keyId).getBytes(CHARSET_LATIN1);
                byte[] source = (byte[])store.decode(value);
                byte[] results = AesCipher.decrypt(source, pwd, false);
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
     * Stores the given <i>value</i> AES encrypted at the given <i>key</i>.
     * If the encryption fails, the plain value is stored.
     *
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
            byte[] pwd = keySource.getPassphrase(keyId).getBytes(CHARSET_LATIN1);
            // A null value makes getBytes throw, and that is caught like any other failure.
            byte[] encode = AesCipher.encrypt(value.getBytes(CHARSET_UTF8), pwd, false);
            // store.encode produces the stored form that getDecrypted reverses with store.decode.
            result = store.encode(encode);
        } catch( Exception e ) {
            // store the plain value on error
        }

        // On any failure result still holds the plain value, so the record is kept unencrypted and
        // the caller gets no signal.
        return (String)super.put(key,result);
    }

    /**
     * Stores the plain value without encryption.
     * @param key
     *  {@link Object}
     * @param value
     *  the Strings value.
     * @return
     *  {@link String}
     * @see #put(Object, Object)
     * @see #getDecrypted(Object)
     * @see #getString(Object)
     */
    @Override
    public String putString(Object key, String value) {
        // Uses super.put because put() is overridden here to encrypt.
        return (String)super.put(key,value);
    }

    /**
     * Copies all String entries of <i>source</i> AES encrypted.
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
                byte[] pwd = keySource.getPassphrase(keyId).getBytes(CHARSET_LATIN1);
                byte[] encode = AesCipher.encrypt(value.getBytes(CHARSET_UTF8), pwd, false);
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
                byte[] pwd = keySource.getPassphrase(keyId).getBytes(CHARSET_LATIN1);
                byte[] encode = (byte[])store.decode( object );
                byte[] decode = AesCipher.decrypt( encode, pwd, false );
                temp.addElement( new String( decode, CHARSET_UTF8 ) );
            } catch( Exception e ) {
                // values that cannot be decrypted are skipped
            }
        } while( iterator.hasNext() );

        return temp;
    }

    /**
     * Returns the provider of the passphrase.
     * @return
     *  {@link KeyProvider}
     */
    public KeyProvider getKeySource() {
        return keySource;
    }

    /**
     * The id at the key provider, where the passphrase is stored.
     * @return
     *  {@link String}
     */
    public String getKeyId() {
        return keyId;
    }

    /**
     * Stores <i>value</i> AES encrypted at <i>key</i>.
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
        // Always decrypts; getString returns the stored form.
        return getDecrypted(name);
    }

    /**
     * Returns the still encrypted elements of the given table.
     */
    static Enumeration encryptedElements(KeyedSecureHashtable table) {
        // Gives AesElementEnumeration the base enumeration. Calling table.elements() instead would
        // build another AesElementEnumeration and recurse without end.
        return table.superElements();
    }

    /**
     * Needed because super.elements() can only be reached from inside this class.
     */
    private Enumeration superElements() {
        return super.elements();
    }
}
