package com.lf.commons.license;

/**
 * A key provider is used to store symmetric passphrases for PGP or AES encrypted
 * {@link License}s. This interface can be implemented according to the application.
 * An implementation may for instance provide a passphrase generation scheme or
 * store keys in a local or remote container (this library contains the {@link StaticKeyProvider}
 * class which returns one key for one specified user).
 */
public interface KeyProvider {

    /**
     * Gets the keys currently managed by this provider.
     * @return a String array containing the user names of stored keys. An
     * empty array is returned if there are no keys.
     */
    public abstract String[] getNames();

    /**
     * Gets the pass phrase to unlock the license file.
     * @param userId a user (or group) identifier for the stored key.
     * @return the passphrase for the user or <code>null</code> if
     * the key is not found.
     */
    public abstract String getPassphrase(String userId);

    /**
     * Gets a secondary pass phrase, that might for instance
     * be used to pre-encrypt the main passphrase to check hashes for
     * example.
     * @param userId a user (or group) identifier for the stored key.
     * @return the passphrase for the user or <code>null</code>.
     */
    public abstract String getAlternative(String userId);

    /**
     * Stores a passphrase for a user.
     * @param userId a user (or group) identifier for the key.
     * @param passphrase the passphrase to store. This may be not be encrypted.
     * It is recommended to use an encrypted storage for passphrases (or the
     * passphrase itself containing a secret both distributed with the key provider
     * and the Java bytecode (e.g. compressed and obfuscated)).
     */
    public abstract void store(String userId, String passphrase);

    /**
     * Stores a secondary pass phrase for a user.
     * @param userId a user (or group) identifier for the key.
     * @param passphrase the secondary passphrase to store. This may be <code>null</code>.
     */
    public abstract void storeAlternative(String userId, String passphrase);

    /**
     * Removes a key and pass phrase for a specific user ID.
     * @param userId the identifier to remove. If it does not exist, nothing happens.
     */
    public abstract void remove(String userId);

    /**
     * Removes all keys and pass phrases.
     */
    public abstract void clear();

    /**
     * Creates a copy of this key provider.
     * @return a new instance with the data fields of this provider.
     */
    public abstract KeyProvider copy();
}

// End of KeyProvider.java
