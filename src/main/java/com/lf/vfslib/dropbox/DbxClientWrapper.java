package com.lf.vfslib.dropbox;

import com.dropbox.core.DbxClient;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.ClientPool;
import com.lf.vfslib.net.ClientWrapper;

import java.beans.Beans;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.GenericFileName;

/**
 * A wrapper class for a Dropbox client, pooled in the {@link ClientPool}. Get a free wrapper with
 * getDbxClientWrapper(); it stays locked for other threads until unlockDbxClientWrapper() is
 * called.
 */
public class DbxClientWrapper implements ClientWrapper {

	protected GenericFileName root = null;
	protected FileSystemOptions fileSystemOptions = null;
	protected VFSLib vfsLib = null;
	protected DbxFileProvider provider = null;

	protected DbxClient dbxClient = null;

	/**
	 * Only a design-time tool may create a wrapper without connecting.
	 */
	public DbxClientWrapper() throws InstantiationException {
		if (Beans.isDesignTime() == false) throw new InstantiationException("Do not use this constructor!");
	}

	DbxClientWrapper(GenericFileName root, FileSystemOptions fileSystemOptions, VFSLib vfsLib, DbxFileProvider provider) throws FileSystemException {
		this.root = root;
		this.fileSystemOptions = fileSystemOptions;
		// Falls back to the shared VFSLib when none is given.
		this.vfsLib = vfsLib != null ? vfsLib : VFSLib.getSharedInstance();
		this.provider = provider;

		// Connects at once, so a wrapper never exists without a working client.
		createClient();
	}

	/**
	 * Connects with the access token of the options and reads the account, so that a bad token
	 * or a network error shows up here.
	 */
	protected void createClient() throws FileSystemException {
		try {
			String token = DbxFileSystemConfigBuilder.getSharedInstance().getAccessToken(fileSystemOptions);
			dbxClient = new DbxClient(provider.getRequestConfig(), token);
			// Reading the account forces a round trip, so a bad token fails here rather than on
			// the first file operation.
			dbxClient.getAccountInfo();
		} catch (Exception e) {
			String msg = VFSLibSettings.getUserText(DbxClientWrapper.class, "CONNECT_ERROR");
			// Every %server% in the text is replaced by the root name.
			throw new FileSystemException(msg.replaceAll("(%server%)", String.valueOf(root)), root, e);
		}
	}

	protected DbxClient getClient() {
		return dbxClient;
	}

	protected FileSystemOptions getFileSystemOptions() {
		return fileSystemOptions;
	}

	/**
	 * The Dropbox client holds no open connection.
	 */
	public boolean disconnectClient() {
		// Always true: there is nothing to close.
		return true;
	}

	public String getURLID() {
		// The pool identifies wrappers by the same ID as toString.
		return this.toString();
	}

	/**
	 * Get a new or free DbxClientWrapper for the specified root.
	 */
	public static DbxClientWrapper getDbxClientWrapper(GenericFileName root, FileSystemOptions fileSystemOptions, VFSLib vfsLib, DbxFileProvider provider) throws FileSystemException {
		if (vfsLib == null) vfsLib = VFSLib.getSharedInstance();
		ClientPool pool = ClientPool.getSharedInstance();
		try {
			// A failed pool lookup is only printed and falls through to creating a new client.
			ClientWrapper p = pool.getFreeClient(getClientURLID(root, fileSystemOptions, vfsLib));
			// Assumes every pooled client with this ID is a DbxClientWrapper.
			if (p != null) return (DbxClientWrapper) p;
		} catch (Exception e) {
			e.printStackTrace();
		}
		DbxClientWrapper p = new DbxClientWrapper(root, fileSystemOptions, vfsLib, provider);
		pool.addClient(p);
		return p;
	}

	/**
	 * Unlocks the wrapper for other threads.
	 */
	public static void unlockDbxClientWrapper(DbxClientWrapper clientWrapper) {
		// Call once for every wrapper obtained from getDbxClientWrapper.
		ClientPool.getSharedInstance().unlockClient(clientWrapper);
	}

	public String toString() {
		return getClientURLID(root, fileSystemOptions, vfsLib);
	}

	public static String getClientURLID(GenericFileName root, FileSystemOptions fileSystemOptions, VFSLib vfsLib) {
		if (vfsLib == null) vfsLib = VFSLib.getSharedInstance();
		String accountName = DbxFileSystemConfigBuilder.getSharedInstance().getAccountDisplayName(fileSystemOptions);
		// Options without a display name share the ID "<scheme>://anonymous@host". The ID does not
		// include the token.
		if (accountName == null) accountName = "anonymous";
		return vfsLib.getSchemeDropbox() + "://" + accountName + '@' + root.getHostName();
	}
}
