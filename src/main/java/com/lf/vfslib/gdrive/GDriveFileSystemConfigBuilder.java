package com.lf.vfslib.gdrive;

import com.lf.vfslib.VFSLib;

import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemOptions;

/**
 * The {@link GDriveFileSystemConfigBuilder} takes {@link FileSystemOptions} and
 * returns parameters specific to the {@link GDriveFileSystem} implementation.
 *
 */
public class GDriveFileSystemConfigBuilder extends FileSystemConfigBuilder
{

	/** Unique {@link GDriveFileSystemConfigBuilder} instance */
	protected static GDriveFileSystemConfigBuilder sharedInstance;

	/** File system configuration for account's display name */
	public final static String DISPLAY_NAME = GDriveFileSystemConfigBuilder.class.getName() + ".DISPLAY_NAME";

	/** File system configuration for account's access token */
	public final static String ACCESS_TOKEN = GDriveFileSystemConfigBuilder.class.getName() + ".ACCESS_TOKEN";

	/** File system configuration for using trash or not */
	public final static String USE_TRASH = GDriveFileSystemConfigBuilder.class.getName() + ".USE_TRASH";

	/** VFSLib instance */
	protected VFSLib vfsLib = null;


	/**
	 * Constructs a new {@link GDriveFileSystemConfigBuilder} instance.
	 *<p>
	 * @see com.lf.vfslib.gdrive.GDriveFileSystemConfigBuilder#GDriveFileSystemConfigBuilder(VFSLib)
	 */
	public GDriveFileSystemConfigBuilder()
	{
		// Passing null selects the shared VFSLib instance.
		this(null);
	}


	/**
	 * Constructs a new {@link GDriveFileSystemConfigBuilder} object instance.
	 *<p>
	 * @param vfsLib
	 *     A {@link VFSLib} instance holding VFSLib parameters and references.
	 */
	public GDriveFileSystemConfigBuilder(VFSLib vfsLib)
	{
		// The prefix goes to the base builder. The getters here read only the options through
		// getParam, so no system property fallback applies.
		super("gdrive.");
		// A null vfsLib falls back to the shared instance, as in GDriveFileSystem.
		this.vfsLib = (vfsLib != null ? vfsLib : VFSLib.getSharedInstance());
	}


	/**
	 * Returns the one and only {@link GDriveFileSystemConfigBuilder} instance.
	 *<p>
	 * @return {@link GDriveFileSystemConfigBuilder} instance.
	 */
	public synchronized static GDriveFileSystemConfigBuilder getSharedInstance()
	{
		// The method is synchronized so concurrent first calls create only one builder. That
		// builder uses the shared VFSLib.
		if (sharedInstance == null)
			sharedInstance = new GDriveFileSystemConfigBuilder();
		return sharedInstance;
	}


	/**
	 * Returns the {@link GDriveFileSystem} class.
	 *<p>
	 * @return
	 * 		{@link Class} of {@link GDriveFileSystem}.
	 */
	@Override
	protected Class getConfigClass()
	{
		// Options are stored under this class, so values set here are seen only by
		// GDriveFileSystem and not by other providers.
		return GDriveFileSystem.class;
	}


	/**
	 * Sets the account's display name in subsequent calls to getFileSystem.
	 *<p>
	 * @param opts
	 *     The file system options.
	 * @param name
	 *     The display name value.
	 */
	public void setAccountDisplayName(FileSystemOptions opts, String name)
	{
		// The key is qualified with this class name, so it cannot clash with options of other
		// builders.
		super.setParam(opts, DISPLAY_NAME, name);
	}


	/**
	 * Returns the account's display name.
	 *<p>
	 * @param opts
	 *     The file system options.
	 * @return
	 *     String containing the account's display name.
	 */
	public String getAccountDisplayName(FileSystemOptions opts)
	{
		// This returns null when the name was never set. The cast holds only because
		// setAccountDisplayName stores Strings under this key.
		return (String)super.getParam(opts, DISPLAY_NAME);
	}


	/**
	 * Sets the account's access token in subsequent calls to getFileSystem.
	 *<p>
	 * @param opts
	 *     The file system options.
	 * @param accessToken
	 *     The access token value.
	 */
	public void setAccessToken(FileSystemOptions opts, String accessToken)
	{
		super.setParam(opts, ACCESS_TOKEN, accessToken);
	}


	/**
	 * Returns the account's access token.
	 *<p>
	 * @param opts
	 *     The file system options.
	 * @return
	 *     String containing the account's access token.
	 */
	public String getAccessToken(FileSystemOptions opts)
	{
		// This returns null when no token was set.
		return (String)super.getParam(opts, ACCESS_TOKEN);
	}


	/**
	 * Sets whether the trash is used in subsequent calls to getFileSystem.
	 *<p>
	 * @param opts
	 *     The file system options.
	 * @param useTrash
	 *     The using trash value.
	 */
	public void setUseTrash(FileSystemOptions opts, Boolean useTrash)
	{
		super.setParam(opts, USE_TRASH, useTrash);
	}


	/**
	 * Returns whether the trash is used.
	 *<p>
	 * @param opts
	 *     The file system options.
	 * @return
	 *     Boolean containing the using trash value.
	 */
	public Boolean getUseTrash(FileSystemOptions opts)
	{
		// This returns null, not false, when never set. Unboxing it directly into a boolean throws
		// NullPointerException.
		return (Boolean)super.getParam(opts, USE_TRASH);
	}


} // End of GDriveFileSystemConfigBuilder class
