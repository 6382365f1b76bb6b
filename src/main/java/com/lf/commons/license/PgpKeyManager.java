package com.lf.commons.license;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.didisoft.pgp.PGPLib;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.dialogs.DialogIcons;
import com.lf.commons.dialogs.PasswordDialog;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.Vector;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

import org.apache.commons.vfs2.FileObject;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * <p>
 * This class contains methods to handle PGP keystores.
 * </p>
 * <p>
 * The properties for a keystore managed by this class:
 * <ul>
 * <li><b>"&lt;unit&gt;:passphrases":</b> an indexed property that contains the
 * currently defined passphrases. The number of entries is stored in
 * <code>&lt;unit&gt;:passphrases.count</code>. Each passphrase is identified by
 * the key ID of its associated key, stored in
 * <code>&lt;unit&gt;:passphrases.N.key</code>, and the passphrase itself in
 * <code>&lt;unit&gt;:passphrases.N.passphrase</code>. See
 * {@link #removeOrphanPassphrases()}.
 * </ul>
 * </p>
 */
public class PgpKeyManager implements ProjectUnit
{
	public static final String KEYSTORE_PROPERTY = "keystore";

	/** Property to read and write passphrases cache. */
	public static final String PASSPHRASES_PROPERTY = "passphrases";

	/**
	 * Active PGP key-store.
	 */
	protected KeyStore keyStore;

	/** If {@code true}, keys are not saved to file. */
	protected boolean memoryMode;

	/** Configuration unit name. */
	protected String unitName;

	/** Active unit configuration. */
	protected PropertyConfiguration unitConfig;

	/** Event support. */
	protected Vector<PropertyChangeListener> listeners;

	/** Passphrase cache. */
	protected KeyProvider passphraseProvider;

	/** File location to keep temporary key stores. */
	protected File keyStoreFile;

	/** Design-time constructor. Should never be called. */
	public PgpKeyManager() throws InstantiationException
	{
		super();
		keyStore = null;
		memoryMode = false;
		unitName = null;
		unitConfig = null;
		passphraseProvider = null;
		keyStoreFile = null;
		// This constructor is allowed only at design time, for bean tools. At runtime it always
		// throws.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * <p>
	 * Constructs and initializes the <i>PgpKeyManager</i> helper class.
	 * </p>
	 * <p>
	 * This constructor will install a {@link BouncyCastleProvider JCE provider}
	 * implementation if there is none.
	 * </p>
	 * 
	 * @param password
	 *            the key-store password for accessing the private keys.
	 */
	public PgpKeyManager(String password, File keyStoreFile)
	{
		this(null, password, keyStoreFile);
	}

	/**
	 * <p>
	 * Constructs and initializes the <i>PgpKeyManager</i> helper class.
	 * </p>
	 * <p>
	 * This constructor will install a {@link BouncyCastleProvider JCE provider}
	 * implementation if there is none.
	 * </p>
	 * 
	 * @param keystoreFileName
	 *            the key ring to be used.
	 * @param password
	 *            the key-store password for accessing the private keys.
	 */
	public PgpKeyManager(String keystoreFileName, String password, File keyStoreFile)
	{
		super();
		// add bouncy castle PGP security provider
		if (Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
		if (keystoreFileName == null)
			keystoreFileName = "";
		// A null or empty file name selects memory mode. In that mode autosave and backup stay
		// off, and setAutoSave, setBackupOnSave and save refuse or skip any file write.
		memoryMode = keystoreFileName.length() == 0;
		keyStore = new KeyStore(keystoreFileName, password);
		keyStore.setAutoSave(!memoryMode);
		keyStore.setBackupOnSave(!memoryMode);
		// use fast ElGamal key generation
		keyStore.setFastElGamalGeneration(true);
		// set version header
		CommonsContext context = CommonsContext.getInstance();
		keyStore.setAsciiVersionHeader(context.getBuildProperties().getVersionHeader());
		this.keyStoreFile = keyStoreFile;
		this.listeners = new Vector<PropertyChangeListener>(0);
		this.unitName = null;
		this.passphraseProvider = null;
	}

	/**
	 * <p>
	 * Constructs and initializes the <i>PgpKeyManager</i> helper class.
	 * </p>
	 * <p>
	 * This constructor will install a {@link BouncyCastleProvider JCE provider}
	 * implementation if there is none.
	 * </p>
	 * 
	 * @param password
	 *            the key-store password for accessing the private keys.
	 * @param passphraseProvider
	 *            the key provider that will access passphrases for private
	 *            keys.
	 */
	public PgpKeyManager(String password, File keyStoreFile, KeyProvider passphraseProvider)
	{
		this(null, password, keyStoreFile, passphraseProvider);
	}

	/**
	 * <p>
	 * Constructs and initializes the <i>PgpKeyManager</i> helper class.
	 * </p>
	 * <p>
	 * This constructor will install a {@link BouncyCastleProvider JCE provider}
	 * implementation if there is none.
	 * </p>
	 * 
	 * @param keystoreFileName
	 *            the key ring to be used.
	 * @param password
	 *            the key-store password for accessing the private keys.
	 * @param passphraseProvider
	 *            the key provider that will access passphrases for private
	 *            keys.
	 */
	public PgpKeyManager(String keystoreFileName, String password, File keyStoreFile, KeyProvider passphraseProvider)
	{
		// The provider is assigned after the chained constructor, which sets it to null.
		this(keystoreFileName, password, keyStoreFile);
		this.passphraseProvider = passphraseProvider;
	}

	/**
	 * <p>
	 * Finalizes the instance by removing all listeners.
	 * </p>
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		if (listeners != null)
			listeners.removeAllElements();
	}

	/**
	 * <p>
	 * Set auto-save feature.
	 * </p>
	 * <p>
	 * On by default but disabled for in-memory key stores.
	 * </p>
	 * 
	 * @param autoSave
	 *            if {@code true} activates auto save feature in the key-ring.
	 */
	public void setAutoSave(boolean autoSave)
	{
		// Asking to turn this on in memory mode throws. Turning it off is always accepted, but it
		// takes effect only when the unlimited policy is present.
		if (autoSave && memoryMode)
			throw new IllegalStateException("Auto-save cannot be activated in memory mode");
		if (isUnlimitedCryptoAvailable())
			keyStore.setAutoSave(autoSave);
	}

	/**
	 * <p>
	 * Set backup-on-save feature.
	 * </p>
	 * <p>
	 * On by default but disabled for in-memory key stores.
	 * </p>
	 * 
	 * @param backupOnSave
	 *            if {@code true} activates backup on save feature in the
	 *            key-ring.
	 */
	public void setBackupOnSave(boolean backupOnSave)
	{
		// Same rule as setAutoSave: enabling throws in memory mode.
		if (backupOnSave && memoryMode)
			throw new IllegalStateException("Backup cannot be activated in memory mode");
		if (isUnlimitedCryptoAvailable())
			keyStore.setBackupOnSave(backupOnSave);
	}

	public void setAsciiVersionHeader(String header)
	{
		if (isUnlimitedCryptoAvailable())
			keyStore.setAsciiVersionHeader(header);
	}

	/**
	 * Saves the key-store unless in memory mode.
	 */
	public void save()
	{
		if (memoryMode)
			return;
		if (isUnlimitedCryptoAvailable())
			keyStore.save();
	}

	/**
	 * <p>
	 * Import keys from the file at the given path.
	 * </p>
	 * 
	 * @param path
	 *            the path of the file containing the keys to be imported.
	 * @throws IOException
	 *             when an error occurs during opening or closing the key file.
	 */
	public KeyPairInformation[] importKeyRingFromPath(String path) throws IOException
	{
		return importKeyRing(new File(path));
	}

	/**
	 * <p>
	 * Import keys from the given file.
	 * </p>
	 * 
	 * @param file
	 *            the file containing the keys to be imported.
	 * @throws IOException
	 *             when an error occurs during opening or closing the key file.
	 */
	public KeyPairInformation[] importKeyRing(File file) throws IOException
	{
		// import the key from the stream
		FileInputStream stream = new FileInputStream(file);
		KeyPairInformation[] imported = importKeyRing(stream);
		stream.close();
		return imported;
	}

	public KeyPairInformation[] importKeyRing(FileObject file)
	{
		try
		{
			InputStream stream = file.getContent().getInputStream();
			KeyPairInformation[] imported = importKeyRing(stream);
			stream.close();
			return imported;
		}
		catch (Throwable e)
		{
			// Any failure, including an IOException from the content stream, is rethrown unchanged
			// through sneakyThrow, so this overload needs no throws clause. If the import fails,
			// the stream is not closed.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Import keys stored in input byte array.
	 * 
	 * @param keyContent
	 *            the content containing the keys to be imported.
	 */
	public KeyPairInformation[] importKeyRing(byte[] keyContent) throws IOException
	{
		ByteArrayInputStream inputStream = new ByteArrayInputStream(keyContent);
		KeyPairInformation[] imported = importKeyRing(inputStream);
		inputStream.close();
		return imported;
	}

	/**
	 * <p>
	 * Import a list of keys from the given input stream.
	 * </p>
	 * 
	 * @param inputStream
	 *            a containing one or more concatenated keys to be imported.
	 */
	public synchronized KeyPairInformation[] importKeyRing(InputStream inputStream)
	{
		if (isUnlimitedCryptoAvailable())
		{
			KeyPairInformation[] imported = keyStore.importKeyRing(inputStream);
			// Listeners receive the same store as both old and new value, so PropertyChangeEvent's
			// equality check does not suppress the event for them.
			firePropertyChange(KEYSTORE_PROPERTY, keyStore, keyStore);
			return imported;
		}
		// Returns null when the unlimited policy is missing.
		return null;
	}

	/**
	 * <p>
	 * Import keys from a key-store into this one.
	 * </p>
	 * 
	 * @param anotherStore
	 *            the store of keys to be imported.
	 */
	public synchronized KeyPairInformation[] importKeyStore(KeyStore anotherStore)
	{
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				// An empty source store returns null, and listeners are not notified.
				if (anotherStore.getKeyHexIds().length == 0)
					return null;
				// in file-store mode then save first
				if (!memoryMode)
					anotherStore.save();
				KeyPairInformation[] imported = keyStore.importKeyStore(anotherStore);
				firePropertyChange(KEYSTORE_PROPERTY, keyStore, keyStore);
				return imported;
			}
			catch (Exception closeException)
			{
				closeException.printStackTrace();
			}
		}
		return null;
	}

	public synchronized KeyPairInformation[] importKeyStore(PgpKeyManager keyManager)
	{
		return importKeyStore(keyManager.keyStore);
	}

	/**
	 * <p>
	 * Display all keys in key-store.
	 * </p>
	 */
	public void listKeys()
	{
		if (isUnlimitedCryptoAvailable())
			keyStore.listKeys();
	}

	/**
	 * Returns the current passphrase provider.
	 * 
	 * @return the current passphrase provider.
	 */
	public KeyProvider getPassphraseProvider()
	{
		return passphraseProvider;
	}

	/**
	 * Configure the source for passphrases.
	 * 
	 * @param passphraseProvider
	 *            a map to access securely stored passwords.
	 */
	public void setPassphraseProvider(KeyProvider passphraseProvider)
	{
		this.passphraseProvider = passphraseProvider;
	}

	/**
	 * <p>
	 * Stores a passphrase for the given key.
	 * </p>
	 * <p>
	 * Be sure to call {@link #saveToUnit()} to sync with the configuration
	 * associated with the unit.
	 * </p>
	 * 
	 * @param keyId
	 *            the hex Id of the key whose correspondent private passphrase
	 *            will be stored.
	 * @param passphrase
	 *            the key passphrase.
	 * 
	 * @throws IllegalStateException
	 *             if no passphrase provider is currently installed.
	 * @see #saveToUnit()
	 */
	public void storePassphrase(String keyId, String passphrase)
	{
		if (passphraseProvider == null)
			throw new IllegalStateException("Install passphrase provider first to store passphrases");
		passphraseProvider.store(keyId, passphrase);
	}

	/**
	 * <p>
	 * Retrieves the passphrase from passphrase provider cache.
	 * </p>
	 * 
	 * @param keyId
	 *            the ID of the key whose associated passphrase we are
	 *            requesting.
	 */
	public String getPassphrase(String keyId)
	{
		if (passphraseProvider != null)
			return passphraseProvider.getPassphrase(keyId);
		return null;
	}

	/**
	 * <p>
	 * Stores a passphrase for the given key read from its associated user Id.
	 * </p>
	 * <p>
	 * Be sure to call {@link #saveToUnit()} to sync with the configuration
	 * associated with the unit.
	 * </p>
	 * 
	 * @param userId
	 *            the ID of the key user with associated private passphrase to
	 *            be stored.
	 * @param passphrase
	 *            the key passphrase.
	 * 
	 * @throws IllegalStateException
	 *             if no passphrase provider is currently installed.
	 * @see #saveToUnit()
	 */
	public void storePassphraseForUser(String userId, String passphrase)
	{
		if (passphraseProvider == null)
			throw new IllegalStateException("Install passphrase provider first to store passphrases");
		if (isUnlimitedCryptoAvailable())
		{
			// Only the first key whose primary user ID matches gets the passphrase. If there is no
			// match, or the unlimited policy is missing, nothing is stored and no error is raised.
			for (KeyPairInformation keyInfo : keyStore.getKeys())
				if (keyInfo.getUserIDs()[0].equals(userId))
				{
					String keyId = AesCipher.toHexId(keyInfo.getKeyID());
					passphraseProvider.store(keyId, passphrase);
					return;
				}
		}
	}

	/**
	 * <p>
	 * Get a key passphrase for the key with the given user Id.
	 * </p>
	 * 
	 * @param userId
	 *            the user name of the key whose passphrase is retrieved.
	 * @return the private passphrase associated with the given key.
	 */
	public String getPassphraseForUser(String userId)
	{
		if (isUnlimitedCryptoAvailable() && passphraseProvider != null)
		{

			for (KeyPairInformation keyInfo : keyStore.getKeys())
				if (keyInfo.getUserIDs()[0].equals(userId))
					return passphraseProvider.getPassphrase(AesCipher.toHexId(keyInfo.getKeyID()));
		}
		return null;
	}

	/**
	 * <p>
	 * Force re-loading key-store file and passphrase
	 * cache.
	 * </p>
	 */
	public void reloadKeyStore()
	{
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				KeyStore oldKeyStore = keyStore;
				// The store is reopened from the same file and password, which discards any
				// unsaved in-memory changes. Cached passphrases are reloaded from the unit
				// configuration, or cleared if no unit is configured.
				keyStore = new KeyStore(keyStore.getKeystoreFileName(), keyStore.getKeystorePassword());
				keyStore.setAutoSave(!memoryMode);
				keyStore.setBackupOnSave(!memoryMode);
				keyStore.setFastElGamalGeneration(true);
				keyStore.setAsciiVersionHeader(oldKeyStore.getAsciiVersionHeader());
				// reload internal cache
				if (unitName != null && unitConfig != null)
					configureUnit(unitName, unitConfig);
				else if (passphraseProvider != null)
					passphraseProvider.clear();
				firePropertyChange(KEYSTORE_PROPERTY, oldKeyStore, keyStore);
			}
			catch (Exception closeException)
			{
				// do nothing
			}
		}
	}

	/**
	 * <p>
	 * Retrieve all keys containing the given user Id.
	 * </p>
	 * 
	 * @param userId
	 *            the user-ID associated with the keys user-ID.
	 * @return a key-ring containing the list of keys matching the search
	 *         criteria.
	 */
	public KeyPairInformation[] getKeysByUserId(String userId)
	{
		return getKeysByUserId(keyStore, userId);
	}

	/**
	 * <p>
	 * Retrieve all keys containing the given user Id.
	 * </p>
	 * 
	 * @param userId
	 *            the user-ID associated with the keys user-ID.
	 * @return a key-ring containing the list of keys matching the search
	 *         criteria.
	 */
	public static KeyPairInformation[] getKeysByUserId(KeyStore keyStore, String userId)
	{
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				KeyPairInformation[] keys = keyStore.getKeys();
				if (userId == null)
					return keys;
				// Returns every key whose user IDs contain userId. A null
				// userId returns all keys.
				KeyPairInformation[] found = new KeyPairInformation[0];
				for (KeyPairInformation keyInfo : keys)
					if (CommonUtils.arrayContains(userId, keyInfo.getUserIDs()))
						found = (KeyPairInformation[]) CommonUtils.appendToArray(found, keyInfo);
				return found;
			}
			catch (Exception closeException)
			{
				// do nothing
			}
		}
		return new KeyPairInformation[0];
	}

	/**
	 * Get a key by its hex ID.
	 * 
	 * @param hexId
	 * @return the key with the given ID or <code>null</code> if none found.
	 */
	public KeyPairInformation getKeyById(String hexId)
	{
		return findKeyById(keyStore, hexId);
	}

	public static KeyPairInformation findKeyById(KeyStore keyStore, String hexId)
	{
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				KeyPairInformation[] keys = keyStore.getKeys();
				for (KeyPairInformation keyInfo : keys)
					if (AesCipher.toHexId(keyInfo.getKeyID()).equals(hexId))
						return keyInfo;
			}
			catch (Exception e)
			{
				// do nothing
			}
		}
		return null;
	}

	/**
	 * Get the first key whose primary user ID matches the given one.
	 * 
	 * @param userId
	 * @return the key with the given user ID or <code>null</code> if none
	 *         found.
	 */
	public KeyPairInformation getKeyByUserId(String userId)
	{
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				KeyPairInformation[] keys = keyStore.getKeys();
				for (KeyPairInformation keyInfo : keys)
					if (keyInfo.getUserIDs()[0].equals(userId))
						return keyInfo;
			}
			catch (Exception e)
			{
				// do nothing
			}
		}
		return null;
	}

	/**
	 * <p>
	 * Retrieve all keys containing the given user Id and having an associated
	 * private key.
	 * </p>
	 * 
	 * @param userId
	 *            the user-ID associated with the key user-ID.
	 * @return a key-ring containing the list of keys matching the search
	 *         criteria.
	 */
	public KeyPairInformation[] getPrivateKeysByUserId(String userId)
	{
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				KeyPairInformation[] foundKeys = new KeyPairInformation[0];
				for (KeyPairInformation keyInfo : getKeysByUserId(userId))
				{
					try
					{
						// Only keys that have a private part are kept. A failure while checking
						// one key skips that key.
						if (keyStore.containsPrivateKey(keyInfo.getKeyID()))
							foundKeys = (KeyPairInformation[]) CommonUtils.appendToArray(foundKeys, keyInfo);
					}
					catch (Exception closeException)
					{
						// do nothing
					}
				}
				return foundKeys;
			}
			catch (Exception closeException)
			{
				// do nothing
			}
		}
		return new KeyPairInformation[0];
	}

	/**
	 * <p>
	 * Returns the private key with the given ID only if it has an associated
	 * private key, or null if not.
	 * </p>
	 * 
	 * @param keyId
	 *            the ID of the key with an associated private key.
	 * @return the key with given ID only when a private key is found.
	 */
	public KeyPairInformation getPrivateKeyByHexId(String keyId)
	{
		long keyIndex = AesCipher.fromHexId(keyId);
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				for (KeyPairInformation keyInfo : keyStore.getKeys())
				{
					try
					{
						// do not publish public keys
						if (keyInfo.getKeyID() == keyIndex && keyStore.containsPrivateKey(keyInfo.getKeyID()))
							return keyInfo;
					}
					catch (Exception closeException)
					{
						// do nothing
					}
				}
			}
			catch (Exception e)
			{
				// do nothing
			}
		}
		return null;
	}

	/**
	 * Checks weather the active key store is empty.
	 * 
	 * @return {@code true} if the active key store is empty.
	 */
	public boolean isEmpty()
	{
		if (isUnlimitedCryptoAvailable())
		{
			return keyStore.getKeyHexIds().length == 0;
		}
		// Without the unlimited policy the store is reported as empty.
		return true;
	}

	/**
	 * <p>
	 * Encrypts the given bytes using the current public keys stored in the key
	 * store. Searches for a key associated to the recipient passed.
	 * </p>
	 * 
	 * @param toEncrypt
	 *            the content to be encrypted.
	 * @param recipient
	 *            the recipient associated with a public key for encryption.
	 * @return the encrypted content or {@code null} if an error occurs.
	 */
	public byte[] encryptBytes(byte[] toEncrypt, String recipient, String asciiVersionHeader)
	{
		byte[] encrypted = null;

		ByteArrayInputStream bInputStream = null;
		ByteArrayOutputStream bOutputStream = null;

		try
		{
			bInputStream = new ByteArrayInputStream(toEncrypt);
			bOutputStream = new ByteArrayOutputStream();

			// An empty file name is passed as the embedded original file name. Any failure gives a
			// null result.
			if (encryptAndSignStream(bInputStream, bOutputStream, recipient, false, null, null, "", asciiVersionHeader))
			{
				bOutputStream.flush();
				encrypted = bOutputStream.toByteArray();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				if (bInputStream != null)
				{
					bInputStream.close();
				}
				if (bOutputStream != null)
				{
					bOutputStream.close();
				}
			}
			catch (Exception e)
			{
			}
		}
		return encrypted;
	}

	/**
	 * Encrypt content in input stream, result will be available in output
	 * stream.
	 * 
	 * @param in
	 *            an input stream containing original content.
	 * @param out
	 *            a destination output stream to write processed content.
	 * @param recipient
	 *            the recipient to be encrypted to.
	 * @param armored
	 *            if {@code true} then armors the output stream.
	 * @param originalFileName
	 *            the original file to be encrypted.
	 * @return {@code true} on success.
	 */
	public boolean encryptStream(InputStream in, OutputStream out, String recipient, boolean armored, String originalFileName, String asciiVersionHeader)
	{
		return encryptAndSignStream(in, out, recipient, armored, null, null, originalFileName, asciiVersionHeader);
	}

	public synchronized boolean encryptAndSignStream(InputStream in, OutputStream out, String recipient, boolean armored, String signer, String signerPassphrase, String originalFileName,
			String asciiVersionHeader)
	{
		if (isUnlimitedCryptoAvailable())
		{
			boolean encrypted = false;
			// The key store's header is changed for the duration of this call only and is restored
			// in the finally block. Restoring it even on failure keeps later operations from
			// carrying the caller's header.
			String oldAsciiVersionHeader = keyStore.getAsciiVersionHeader();
			try
			{
				PGPLib test = new PGPLib();
				if (asciiVersionHeader != null)
				{
					test.setAsciiVersionHeader(asciiVersionHeader);
					keyStore.setAsciiVersionHeader(asciiVersionHeader);
				}
				else
				{
					test.setAsciiVersionHeader(keyStore.getAsciiVersionHeader());
				}
				if (signer != null)
				{
					if (signerPassphrase == null)
					{
						long keyId = keyStore.getKeyIdForUserId(signer);
						// If a signer is given without a passphrase, the passphrase is looked up
						// by the signer's key ID. This requires a passphrase provider to be
						// installed.
						signerPassphrase = passphraseProvider.getPassphrase(AesCipher.toHexId(keyId));
					}
					test.signAndEncryptStream(in, originalFileName, keyStore, signer, signerPassphrase, recipient, out, armored, true);
				}
				else
				{
					test.encryptStream(in, originalFileName, keyStore, recipient, out, armored, true);
				}
				encrypted = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				keyStore.setAsciiVersionHeader(oldAsciiVersionHeader);
			}
			return encrypted;
		}
		return false;
	}

	/**
	 * <p>
	 * Decrypt content using key associated with <code>userId</code>.
	 * </p>
	 * 
	 * @param toDecrypt
	 *            the encrypted content.
	 * @param userId
	 *            the user Id associated with the key used for decryption.
	 * @param privateKeyPass
	 *            the passphrase of the private key, or {@code null} to look it
	 *            up in the passphrase provider.
	 * @return the decrypted content or a {@code null} value if an error occurs.
	 */
	public byte[] decryptBytes(byte[] toDecrypt, String userId, String privateKeyPass)
	{
		byte[] decrypted = null;

		ByteArrayInputStream bInputStream = null;
		ByteArrayOutputStream bOutputStream = null;

		try
		{
			bInputStream = new ByteArrayInputStream(toDecrypt);
			bOutputStream = new ByteArrayOutputStream();

			// The signature is not checked. Any failure gives null.
			if (decryptStreamOptionallyVerify(bInputStream, bOutputStream, userId, privateKeyPass, false))
			{
				bOutputStream.flush();
				decrypted = bOutputStream.toByteArray();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				if (bInputStream != null)
				{
					bInputStream.close();
				}
				if (bOutputStream != null)
				{
					bOutputStream.close();
				}
			}
			catch (Exception e)
			{
			}
		}
		return decrypted;
	}

	/**
	 * Decrypt content in input stream.
	 * 
	 * @param in
	 *            an input stream containing original content.
	 * @param out
	 *            a destination output stream to write processed content.
	 * @param userId
	 *            the user Id associated with the key used for decryption.
	 * @param privateKeyPass
	 *            the passphrase of the private key, or {@code null} to look it
	 *            up in the passphrase provider.
	 * @return {@code true} on success.
	 */
	public boolean decryptStream(InputStream in, OutputStream out, String userId, String privateKeyPass)
	{
		return decryptStreamOptionallyVerify(in, out, userId, privateKeyPass, false);
	}

	/**
	 * Decrypt content in input stream using the key of <code>userId</code>,
	 * optionally verifying its signature, and write the result to
	 * <code>out</code>.
	 * 
	 * @param in
	 *            an input stream containing original content.
	 * @param out
	 *            a destination output stream to write processed content.
	 * @param userId
	 *            the user Id associated with the key used for decryption.
	 * @param privateKeyPass
	 *            the passphrase of the private key, or {@code null} to look it
	 *            up in the passphrase provider.
	 * @param checkSignature
	 *            if {@code true} if also verifies weather the content is
	 *            signed, as well the signature is valid.
	 * @return {@code true} on success.
	 */
	public synchronized boolean decryptStreamOptionallyVerify(InputStream in, OutputStream out, String userId, String privateKeyPass, boolean checkSignature)
	{
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				PGPLib test = new PGPLib();
				if (privateKeyPass == null)
				{
					long keyId = keyStore.getKeyIdForUserId(userId);
					// If no passphrase is given, it is looked up through the key ID of userId.
					// This requires a passphrase provider to be installed.
					privateKeyPass = passphraseProvider.getPassphrase(AesCipher.toHexId(keyId));
				}
				if (checkSignature)
					return test.decryptAndVerifyStream(in, keyStore, privateKeyPass, out);
				else
				{
					test.decryptStream(in, keyStore, privateKeyPass, out);
					// Without a signature check, success is reported whenever decryptStream
					// returns without throwing.
					return true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * <p>
	 * Digitally sign a data stream.
	 * </p>
	 * <p>
	 * Requires full cryptography policy to be installed.
	 * </p>
	 * 
	 * @param in
	 *            the source from where data is retrieved.
	 * @param out
	 *            destination where signature shall be written to.
	 * @param armored
	 *            if {@code true} then armored content.
	 * @param userId
	 *            the ID of the signer.
	 * @param asciiVersionHeader
	 */
	public synchronized boolean detachedSignStream(InputStream in, OutputStream out, boolean armored, String userId, String asciiVersionHeader)
	{
		boolean signed = false;
		if (isUnlimitedCryptoAvailable())
		{
			// The header is saved here and restored in the finally block, as in
			// encryptAndSignStream.
			String oldAsciiVersionHeader = keyStore.getAsciiVersionHeader();
			try
			{
				PGPLib test = new PGPLib();
				if (asciiVersionHeader != null)
				{
					test.setAsciiVersionHeader(asciiVersionHeader);
					keyStore.setAsciiVersionHeader(asciiVersionHeader);
				}
				else
				{
					test.setAsciiVersionHeader(keyStore.getAsciiVersionHeader());
				}
				// get the key id of the signer
				long currentKeyId = keyStore.getKeyIdForUserId(userId);
				// look up the passphrase from the provider
				String passphrase = passphraseProvider.getPassphrase(AesCipher.toHexId(currentKeyId));
				test.detachedSignStream(in, keyStore, userId, passphrase, out, armored);
				signed = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				keyStore.setAsciiVersionHeader(oldAsciiVersionHeader);
			}
		}
		return signed;
	}

	/**
	 * <p>
	 * Verifies a data stream against a detached signature stream.
	 * </p>
	 * <p>
	 * Requires full cryptography policy to be installed.
	 * </p>
	 * 
	 * @param in
	 *            the source from where data is retrieved.
	 * @param sig
	 *            the source from where signature is retrieved.
	 * @param key
	 *            the signer key.
	 * @return {@code true} if signature is successfully verified.
	 */
	public synchronized boolean detachedVerifyStream2(InputStream in, InputStream sig, InputStream key)
	{
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				PGPLib test = new PGPLib();
				return test.detachedVerifyStream(in, sig, key);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * <p>
	 * Loads the passphrases stored in the unit configuration into the
	 * passphrase provider.
	 * </p>
	 */
	@Override
	public void configureUnit(String unitName, PropertyConfiguration config)
	{
		this.unitName = unitName;
		unitConfig = config;
		if (!memoryMode)
		{}
		// refresh passphrases
		if (passphraseProvider != null)
		{
			// Cached passphrases are cleared first, so after this call the cache holds exactly the
			// entries in the configuration.
			passphraseProvider.clear();
			// then count loaded passphrases
			int count = config.getIntOrDefault(unitName + ':' + PASSPHRASES_PROPERTY + ".count", 0);
			// Passphrase entries are indexed from 1 to count. A missing count reads as 0, which
			// loads nothing.
			for (int i = 1; i <= count; i++)
			{
				String keyId = (String) config.getValue(unitName + ':' + PASSPHRASES_PROPERTY + '.' + i + ".key", String.class);
				String passphrase = (String) config.getValue(unitName + ':' + PASSPHRASES_PROPERTY + '.' + i + ".passphrase", String.class);
				// Values are loaded with storeAlternative, in the form that storeUnit writes back
				// through getAlternative.
				passphraseProvider.storeAlternative(keyId, passphrase);
			}
			if (isUnlimitedCryptoAvailable())
				firePropertyChange(KEYSTORE_PROPERTY, keyStore, keyStore);
		}
	}

	@Override
	public void storeUnit(String unitName, PropertyConfiguration config)
	{
		// In memory mode, only the passphrase entries are written to the configuration. No key
		// file is saved.
		if (!memoryMode)
		{
			if (isUnlimitedCryptoAvailable())
			{
				try
				{
					keyStore.save();
				}
				catch (Exception closeException)
				{
					closeException.printStackTrace();
				}
			}
		}
		// remove orphan passphrases
		removeOrphanPassphrases();
		// refresh indexed key passphrases
		config.removeByPrefix(unitName + ':' + PASSPHRASES_PROPERTY + '.');
		if (passphraseProvider != null)
		{
			int i = 1;
			String[] keys = passphraseProvider.getNames();
			// Old entries were removed by prefix just before, so the count and the indexes 1..n
			// written here replace every stale entry. For example, if 5 entries were saved before
			// and 2 are saved now, no entries 3 to 5 remain.
			config.setInt(unitName + ':' + PASSPHRASES_PROPERTY + ".count", keys.length);
			for (String keyId : keys)
			{
				String passphrase = passphraseProvider.getAlternative(keyId);
				config.put(unitName + ':' + PASSPHRASES_PROPERTY + '.' + i + ".key", keyId);
				config.put(unitName + ':' + PASSPHRASES_PROPERTY + '.' + i + ".passphrase", passphrase);
				i++;
			}
		}
	}

	public void saveToUnit()
	{
		// Nothing is stored until configureUnit has supplied a unit name and configuration.
		if (unitName == null || unitConfig == null)
			return;
		storeUnit(unitName, unitConfig);
	}

	@Override
	public void unitRegistered(AbstractProject anyProject, String newUnitName)
	{}

	@Override
	public void unitUnregistered(AbstractProject anyProject, String newUnitName)
	{}

	/**
	 * <p>
	 * Searches and deletes any installed passphrase in key provider cache if
	 * the associated key is not currently defined in the key-ring.
	 * </p>
	 */
	public void removeOrphanPassphrases()
	{
		if (passphraseProvider == null)
			return;
		if (isUnlimitedCryptoAvailable())
		{
			// Removals are collected first and applied after the scan, so the provider is not
			// changed while its names are being iterated.
			Vector<String> toRemove = new Vector<String>(0);
			KeyPairInformation[] keys = keyStore.getKeys();
			for (String keyHexId : passphraseProvider.getNames())
			{
				boolean found = false;
				for (KeyPairInformation keyInfo : keys)
				{
					if (AesCipher.toHexId(keyInfo.getKeyID()).equals(keyHexId))
					{
						found = true;
						break;
					}
				}
				if (!found)
					toRemove.addElement(keyHexId);
			}
			for (String keyHexId : toRemove)
			{
				passphraseProvider.remove(keyHexId);
			}
			toRemove.clear();
		}
	}

	/**
	 * <p>
	 * Attempts to delete all specified keys from the key-ring.
	 * </p>
	 * <p>
	 * Listeners are notified only once if there is at least one key
	 * successfully removed.
	 * </p>
	 * 
	 * @param keyIds
	 *            the list of IDs of the key to delete.
	 * @return wether number of keys actually deleted matches length of
	 *         <code>keyIds</code> parameter.
	 */
	public boolean deleteKeys(String[] keyIds)
	{
		int removed = 0;
		if (isUnlimitedCryptoAvailable())
		{
			for (String hexKeyId : keyIds)
			{
				try
				{
					// A failure on one ID is logged and the loop goes on with the rest. Listeners
					// are notified at most once.
					long keyId = AesCipher.fromHexId(hexKeyId);
					if (keyStore.containsKey(keyId))
					{
						keyStore.deleteKeyPair(keyId);
						removed++;
						// also remove passphrase
						if (passphraseProvider != null)
							passphraseProvider.remove(hexKeyId);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (removed >= 1)
				firePropertyChange(KEYSTORE_PROPERTY, keyStore, keyStore);
		}

		// Returns true only if every listed ID was found and deleted. An empty array counts as
		// success.
		return removed == keyIds.length;
	}

	/**
	 * <p>
	 * Create a password dialog configured with PGP specific attributes.
	 * </p>
	 * 
	 * @param parent
	 *            the component that calls this method.
	 * @param userId
	 *            the user Id of the key whose associated passphrase is
	 *            required.
	 */
	private PasswordDialog askPassphraseDialog(Component parent, String userId)
	{
		PasswordDialog dlg;
		String key;
		String title;
		boolean accepted;

		// get parent frame
		Frame frame = DialogHelper.getFrameAncestor(parent);
		// Without a parent frame no dialog can be shown, so null is returned.
		if (frame == null)
			return null;

		// dialog registration key
		key = "Commons_PGPSetPassphraseDialog";

		try
		{
			title = CommonsContext.getTextForClass(getClass(), "PASSWORD_TITLE");
			dlg = PasswordDialog.createOldPasswordDialog(frame, CommonsContext.getDefaultTextWithReplacements(getClass(), "PASSWORD_SUBTITLE", new String[]{"(%userid%)"}, new String[]{userId}),
					CommonsContext.getTextForClass(getClass(), "PASSWORD_HINT"));
			// assign frame properties
			dlg.setTitle(title);
			dlg.setNewPasswordLabel(CommonsContext.getTextForClass(getClass(), "PASSWORD_PASSPHRASE"));
			dlg.setIconImage(((ImageIcon) IconCache.getInstance().request(DialogIcons.KEY_ICON.toString())).getImage());
			dlg.setHelpUrl(CommonsContext.getSinkMessage("COMMONS_HELP_ID_PASSWORD_DIALOG_PASSPHRASE"));
			dlg.hideLogin();
			dlg.hideConfirm();
			dlg.bindCloseKey(KeyEvent.VK_ESCAPE);
			CommonsContext.getInstance().applyMenuToDialog((JDialog) dlg);
			dlg.setOptional(false);
			GuiUtils.addFocusHandler((JTextComponent) dlg.getNewPasswordField());
			// show the dialog while it is registered under the key
			CommonsContext.fireEvent(key, dlg);
			// A result of 1 means the user accepted. Any other result is treated as a cancel.
			accepted = dlg.showDialog() == 1;
			CommonsContext.removeListener(key);

			// cancelled
			if (!accepted)
				return null;
			return dlg;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * <p>
	 * Creates a fully configured copy of the key-store.
	 * </p>
	 * <p>
	 * This method will just create a configured instance of a PGP
	 * <code>key-store</code> object, thread safety is not guaranteed, so any
	 * implementation must be synchronized as approriate.
	 * </p>
	 * 
	 * @return a reference to a duplicated <code>key-store</code> object with
	 *         same settings.
	 */
	public KeyStore copyKeyStore()
	{
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				// save current changes
				File tmpStore;
				if (!memoryMode)
				{
					// The store is saved first so that the file copied below matches the in-memory
					// keys.
					save();
					// copies key-ring to a temporary location
					FileInputStream fis = new FileInputStream(keyStore.getKeystoreFileName());
					tmpStore = FileUtils.createTempFile(keyStoreFile, fis, ".asc");
					try
					{
						fis.close();
					}
					catch (Exception closeException)
					{
						// do nothing
					}
				}
				else
				{
					tmpStore = null;
				}
				// In memory mode the copy is built from an empty file name, which also makes it an
				// in-memory store. Otherwise the copy is bound to a temporary snapshot of the
				// saved file. Either way, its keys are then imported from the live store.
				KeyStore backupKeyStore = new KeyStore(tmpStore != null ? tmpStore.getAbsolutePath() : "", keyStore.getKeystorePassword());
				// configure the instance
				backupKeyStore.setAutoSave(keyStore.isAutoSave());
				backupKeyStore.setBackupOnSave(keyStore.isBackupOnSave());
				backupKeyStore.setFastElGamalGeneration(true);
				backupKeyStore.setAsciiVersionHeader(keyStore.getAsciiVersionHeader());
				// duplicate from current one
				backupKeyStore.importKeyStore(keyStore);
				return backupKeyStore;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * <p>
	 * This method will replace the current key store file with another one and
	 * reload it notifying the change.
	 * </p>
	 * <p>
	 * Any old {@link KeyStore} object previously obtained by this mager method
	 * must be freed before calling this method.
	 * </p>
	 * 
	 * @param anotherKeyStore
	 *            the new key-ring to replace the old one.
	 * @return {@code true} on success.
	 */
	public boolean replaceKeyStore(KeyStore anotherKeyStore)
	{
		if (anotherKeyStore == null)
			throw new NullPointerException();
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				// flush current changes
				if (!memoryMode)
					save();
				// The file contents of the other store overwrite this store's file, and this store
				// is then reopened from that file. This assumes the other store has a file name,
				// so an in-memory store cannot serve as the source.
				FileInputStream fis = new FileInputStream(anotherKeyStore.getKeystoreFileName());
				if (!FileUtils.writeStream(keyStore.getKeystoreFileName(), fis))
					return false;
				try
				{
					fis.close();
				}
				catch (Exception closeException)
				{
					// do nothing
				}
				KeyStore oldKey = keyStore;
				// A new KeyStore is created so that it reads the overwritten file. The old
				// instance is handed to listeners as the old value.
				keyStore = new KeyStore(keyStore.getKeystoreFileName(), keyStore.getKeystorePassword());
				keyStore.setAutoSave(anotherKeyStore.isAutoSave());
				keyStore.setBackupOnSave(anotherKeyStore.isBackupOnSave());
				// use fast ElGamal key generation
				keyStore.setFastElGamalGeneration(true);
				keyStore.setAsciiVersionHeader(anotherKeyStore.getAsciiVersionHeader());
				// remove all orphan passphrases
				removeOrphanPassphrases();
				firePropertyChange(KEYSTORE_PROPERTY, oldKey, keyStore);
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * <p>
	 * Adds a property change listener.
	 * </p>
	 * 
	 * @param listener
	 *            the PropertyChangeListener to be added.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		listeners.addElement(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Fires a property change event.
	 * 
	 * @param propertyName
	 *            name of the property.
	 * @param oldValue
	 *            old property value.
	 * @param newValue
	 *            new property value.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		// A listener that throws is skipped, so the remaining listeners are still notified.
		for (PropertyChangeListener listener : listeners)
		{
			try
			{
				listener.propertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
			}
			catch (Exception closeException)
			{
				// do nothing
			}
		}
	}


	/**
	 * <p>
	 * This method will create a pair of keys (<code>public</code> and
	 * <code>private</code>) and store them in the key-ring.
	 * </p>
	 * 
	 * @return the object containing the information about the generated key pair
	 *         or {@code null} if an error has occurred.
	 */
	public KeyPairInformation generateKeyPair(int keyType, String keyName, String keyPassphrase, String fullName, String[] subKeysNames, String[] subKeysPassphrases, String[] subKeysFullNames,
			long expireTime)
	{
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				// setup generation properties
				keyStore.setFastElGamalGeneration(true);
				// A null result is returned without notifying listeners.
				KeyPairInformation info = keyStore.generateKeyPair(keyType, keyName, keyPassphrase, fullName, subKeysNames, subKeysPassphrases, subKeysFullNames, expireTime);
				if (info == null)
					return null;
				firePropertyChange(KEYSTORE_PROPERTY, keyStore, keyStore);
				return info;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * <p>
	 * Exports all keys in the key-ring whose hex key ID is listed into
	 * <code>userIds</code> parameter, or all keys if it is {@code null}.
	 * </p>
	 * <p>
	 * All private keys are always exported before public ones.
	 * </p>
	 * 
	 * @param outputStream
	 *            the stream where keys are to be exported to.
	 * @param userIds
	 *            the hex IDs of the keys to export.
	 * @param armored
	 *            {@code true} to write keys in ASCII armored format.
	 * @param exportPrivateKeys
	 *            {@code true} to export private keys.
	 * @param exportPublicKeys
	 *            {@code true} to export public keys.
	 * @return {@code true} when keys are successfully exported to output stream
	 *         without errors.
	 * @see PGPLib
	 */
	public boolean exportKeys(OutputStream outputStream, String[] userIds, boolean armored, boolean exportPrivateKeys, boolean exportPublicKeys)
	{
		return exportKeys(keyStore, outputStream, userIds, armored, exportPrivateKeys, exportPublicKeys);
	}

	/**
	 * <p>
	 * Exports all keys in the key-ring whose hex key ID is listed into
	 * <code>userIds</code> parameter, or all keys if it is {@code null}.
	 * </p>
	 * <p>
	 * All private keys are always exported before public ones.
	 * </p>
	 * 
	 * @param keyStore
	 *            the key store where keys are to be exported from.
	 * @param outputStream
	 *            the stream where keys are to be exported to.
	 * @param userIds
	 *            the hex IDs of the keys to export.
	 * @param armored
	 *            {@code true} to write keys in ASCII armored format.
	 * @param exportPrivateKeys
	 *            {@code true} to export private keys.
	 * @param exportPublicKeys
	 *            {@code true} to export public keys.
	 * @return {@code true} when keys are successfully exported to output stream
	 *         without errors.
	 * @see PGPLib
	 */
	public static boolean exportKeys(KeyStore keyStore, OutputStream outputStream, String[] userIds, boolean armored, boolean exportPrivateKeys, boolean exportPublicKeys)
	{
		if (isUnlimitedCryptoAvailable())
		{
			try
			{
				if (userIds == null)
				{
					// get all key identifiers
					userIds = new String[0];
					// Passing a null user ID returns every key, so a null ID list means "export
					// all keys".
					KeyPairInformation[] keyInfos = getKeysByUserId(keyStore, null);
					for (KeyPairInformation keyInfo : keyInfos)
					{
						userIds = (String[]) CommonUtils.appendToArray(userIds, AesCipher.toHexId(keyInfo.getKeyID()));
					}
				}
				// must export private keys first
				ByteArrayOutputStream privateKeyStream = new ByteArrayOutputStream();
				if (exportPrivateKeys)
				{
					for (String keyId : userIds)
					{
						KeyPairInformation keyInfo = findKeyById(keyStore, keyId);
						if (keyInfo != null && keyStore.containsPrivateKey(keyInfo.getKeyID()))
						{
							try
							{
								keyStore.exportPrivateKey(privateKeyStream, keyInfo.getKeyID(), armored);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					// An empty export is stored as null so that nothing is written for it. The
					// private block is always written before the public block below.
					if (privateKeyStream.toByteArray().length == 0)
						privateKeyStream = null;
					else
					{
						privateKeyStream.flush();
						privateKeyStream.close();
					}
				}
				// now export public ones
				ByteArrayOutputStream publicKeyStream = new ByteArrayOutputStream();
				if (exportPublicKeys)
				{
					for (String keyId : userIds)
					{
						KeyPairInformation keyInfo = findKeyById(keyStore, keyId);
						if (keyInfo != null && keyStore.containsPublicKey(keyInfo.getKeyID()))
						{
							try
							{
								keyStore.exportPublicKey(publicKeyStream, keyInfo.getKeyID(), armored);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					if (publicKeyStream.toByteArray().length == 0)
						publicKeyStream = null;
					else
					{
						publicKeyStream.flush();
						publicKeyStream.close();
					}
				}
				// merge streams
				if (privateKeyStream != null)
					outputStream.write(privateKeyStream.toByteArray());
				if (publicKeyStream != null)
					outputStream.write(publicKeyStream.toByteArray());
				// and flush
				outputStream.flush();
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * <p>
	 * Exports all keys in the key-ring whose hex key ID is listed into
	 * <code>userIds</code> parameter, or all keys if it is {@code null}.
	 * </p>
	 * <p>
	 * All private keys are always exported before public ones.
	 * </p>
	 * 
	 * @param userIds
	 *            the hex IDs of the keys to export.
	 * @param armored
	 *            {@code true} to write keys in ASCII armored format.
	 * @param exportPrivateKeys
	 *            {@code true} to export private keys.
	 * @param exportPublicKeys
	 *            {@code true} to export public keys.
	 * @return a byte array containing all keys or {@code null} if an error
	 *         occurs.
	 * @see PGPLib
	 */
	public byte[] exportKeysBytes(String[] userIds, boolean armored, boolean exportPrivateKeys, boolean exportPublicKeys)
	{
		return exportKeysBytes(keyStore, userIds, armored, exportPrivateKeys, exportPublicKeys);
	}

	/**
	 * <p>
	 * Exports all keys in the key-ring whose hex key ID is listed into
	 * <code>userIds</code> parameter, or all keys if it is {@code null}.
	 * </p>
	 * <p>
	 * All private keys are always exported before public ones.
	 * </p>
	 * 
	 * @param keyStore
	 *            the key store where keys are to be exported from.
	 * @param userIds
	 *            the hex IDs of the keys to export.
	 * @param armored
	 *            {@code true} to write keys in ASCII armored format.
	 * @param exportPrivateKeys
	 *            {@code true} to export private keys.
	 * @param exportPublicKeys
	 *            {@code true} to export public keys.
	 * @return a byte array containing all keys or {@code null} if an error
	 *         occurs.
	 * @see PGPLib
	 */
	public static byte[] exportKeysBytes(KeyStore keyStore, String[] userIds, boolean armored, boolean exportPrivateKeys, boolean exportPublicKeys)
	{
		// An empty ID array returns empty bytes without any export. A null array means all keys.
		if (userIds != null && userIds.length == 0)
			return new byte[0];
		try
		{
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			if (!exportKeys(keyStore, outputStream, userIds, armored, exportPrivateKeys, exportPublicKeys))
				return null;
			outputStream.flush();
			outputStream.close();
			return outputStream.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns weather the unlimited cryptography policy bundles have been
	 * installed or not.
	 * 
	 * @return {@code true} when the unlimited cryptography policy bundles have
	 *         been installed.
	 */
	public static boolean isUnlimitedCryptoAvailable()
	{
		boolean unlimited = false;
		// check weather unlimited policy bundles are installed or not
		try
		{
			// The limited JCE policy caps AES at 128 bits, so a larger maximum means the unlimited
			// policy is active. This method runs on every guarded call and logs a warning each
			// time the answer is false.
			unlimited = Cipher.getMaxAllowedKeyLength("AES") > 128;
		}
		catch (Exception closeException)
		{
			// do nothing
		}
		// warn that no unlimited cryptography is available
		if (!unlimited)
		{
			CommonsContext context = CommonsContext.getInstance();
			String text = context.getMessageCodes().getMessage("COMMONS-0025", context.getDefaultLocale(), true);
			context.getLogger().log(Level.WARNING, "[commons] " + text);
		}
		return unlimited;
	}

	/**
	 * <p>
	 * Request a password to User or retrieve a stored one.
	 * </p>
	 * 
	 * @param keyId
	 *            the hex-key ID whose associated private pass-phrase is to be
	 *            provided.
	 * @param parent
	 *            a parent component if all stored passwords fail.
	 * @return the unencrypted passphrase associated with the given key.
	 */
	public synchronized String askPassphrase(String keyId, Component parent)
	{
		KeyPairInformation keyInfo;
		PasswordDialog dialog;
		String passwd;

		boolean useDefaultPassword = false;
		try
		{
			// find a suitable key
			KeyPairInformation[] keys = getKeysByUserId(null);
			// Only the first key whose hex ID matches is tried. The break ends the search even if
			// the passphrase lookup throws.
			for (int i = 0; i < keys.length; i++)
			{
				if (AesCipher.toHexId(keys[i].getKeyID()).equals(keyId))
				{
					keyInfo = keys[i];
					try
					{
						// look up a stored passphrase for the key
						passwd = passphraseProvider.getPassphrase(keyId);
						// try user Id storage
						if (passwd == null)
							passwd = passphraseProvider.getPassphrase(keyInfo.getUserIDs()[0]);

						// try asking the user for passphrase if none is found
						if (passwd == null && parent != null)
						{
							dialog = AesCipher.showPassphraseDialog(parent, keyInfo.getUserIDs()[0], useDefaultPassword);
							// user cancelled, stop without doing anything
							if (dialog == null)
								return null;
							passwd = dialog.getNewPassword();
							// The checkbox state decides whether the entered passphrase is cached
							// for this user's key through storePassphraseForUser.
							useDefaultPassword = ((JCheckBox) dialog.getExtraComponent()).isSelected();
						}

						// do not update objects with blank passwords
						if (passwd == null)
							return null;
						// optionally store the passphrase for the key of this user
						if (useDefaultPassword)
							storePassphraseForUser(keyInfo.getUserIDs()[0], passwd);
						return passwd;
					}
					catch (Exception closeException)
					{
						// do nothing
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
			// do nothing
		}
		return null;
	}

	public void removeBouncyCastleProvider()
	{
		if (Security.getProvider("BC") != null)
			Security.removeProvider("BC");
	}

	public static void removeBouncyCastleProvider2()
	{
		if (Security.getProvider("BC") != null)
			Security.removeProvider("BC");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Casting to the inferred type T lets a checked exception escape without being declared,
		// because the compiler infers T as an unchecked type at the call site. The caller writes
		// "throw sneakyThrow(e)" only so the compiler sees the method end; the return value is
		// never produced.
		throw (T) thrown;
	}
}
