package com.lf.vfslib.gdrive;

import com.lf.vfslib.VFSLib;

import java.util.Collection;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.AbstractFileName;
import org.apache.commons.vfs2.provider.AbstractFileSystem;
import org.apache.commons.vfs2.provider.GenericFileName;

/**
 * This class represents {@link GDriveFileSystem} and it extends {@link AbstractFileSystem}.
 * Add VFS compatibility to <a href="http://drive.google.com" target="_blank">http://drive.google.com</a>.
 *
 */
public class GDriveFileSystem extends AbstractFileSystem implements FileSystem
{

	/** VFSLib instance */
	protected VFSLib vfsLib = null;

	/** {@link GDriveFileProvider} instance that created it */
	protected GDriveFileProvider provider = null;

	/**
	 * Constructs a new {@link GDriveFileSystem} instance.
	 *<p>
	 * @param rootName
	 * 		Contains the name of the root file.
	 * @param opts
	 *     A {@link FileSystemOptions} object holding FileSystem options.
	 * @param vfsLib
	 *     A {@link VFSLib} object holding VFSLib parameters and references.
	 * @param provider
	 * 		Contains {@link GDriveFileProvider} instance that created it.
	 */
	protected GDriveFileSystem(GenericFileName rootName, FileSystemOptions opts, VFSLib vfsLib,
		GDriveFileProvider provider)
	{
		// The parent layer is null because this file system is a root of its own and is not
		// layered on another file.
		super(rootName, null, opts);
		// A null vfsLib falls back to the shared instance, so callers may pass null.
		this.vfsLib = (vfsLib != null) ? vfsLib : VFSLib.getSharedInstance();
		this.provider = provider;
	}


	/**
	 * Get {@link GDriveClientWrapper} instance.
	 *<p>
	 * @return {@link GDriveClientWrapper} instance.
	 */
	protected GDriveClientWrapper getClient() throws FileSystemException
	{
		// The client is looked up by the root name and options of this file system. Callers pair
		// each call with putClient so the wrapper is handed back as unlocked.
		return GDriveClientWrapper.getGDriveClientWrapper((GenericFileName)getRoot().getName(),
			getFileSystemOptions(), vfsLib, provider);
	}


	/**
	 * Put the provided {@link GDriveClientWrapper} instance as unlocked.
	 *<p>
	 * @param client
	 * 		A {@link GDriveClientWrapper} instance.
	 */
	protected void putClient(GDriveClientWrapper client)
	{
		// Every client taken with getClient must come back here, or it stays locked for other
		// users.
		GDriveClientWrapper.unlockGDriveClientWrapper(client);
	}


	/**
	 * Adds the capabilities of this file system.
	 *<p>
	 * @param caps
	 *     The collection the provider's capabilities are added to.
	 */
	@Override
	protected void addCapabilities(Collection caps)
	{
		// The set comes from the provider's static capabilities, so every GDrive file system
		// reports the same ones.
		caps.addAll(GDriveFileProvider.capabilities);
	}


	/**
	 * Factory method for creating file object instances.
	 *<p>
	 * @param abstractFileName
	 *     Contains the name of the file for which the {@link FileObject} must be created.
	 * @return
	 *     A {@link FileObject} instance.
	 * @see org.apache.commons.vfs2.provider.AbstractFileSystem#createFile(AbstractFileName)
	 */
	@Override
	protected FileObject createFile(AbstractFileName abstractFileName)
	{
		// Each file object keeps this file system, so it can take and return clients through it.
		return new GDriveFileObject(abstractFileName, this);
	}


	/**
	 * Determines if the timestamp on folders is changed when the content is changed.
	 *<p>
	 * @return
	 *     Zero if the change time in the future is unable to be determined, or the resolution of the
	 *     modtime in milliseconds
	 * @see org.apache.commons.vfs2.provider.AbstractFileSystem#getLastModTimeAccuracy()
	 */
	public double getLastModTimeAccuracy()
	{
		// Timestamps are treated as accurate to one second (1000 ms), so modification times
		// differing by less than that may count as equal.
		return 1000.0;
	}


	/**
	 * Returns VFSLib object instance associated with this instance.
	 *<p>
	 * @return
	 *     {@link VFSLib} instance associated with this instance.
	 */
	public VFSLib getVFSLib()
	{
		return this.vfsLib;
	}


	/**
	 * Returns the provider object that instantiated this {@link FileSystem}.
	 *<p>
	 * @return {@link GDriveFileProvider} object that instantiated this {@link FileSystem}.
	 */
	public GDriveFileProvider getProvider()
	{
		return this.provider;
	}

} // End of GDriveFileSystem class
