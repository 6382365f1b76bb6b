package com.lf.vfslib.dropbox;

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
 * FileSystem implementation of the Dropbox VFS.
 */
public class DbxFileSystem extends AbstractFileSystem implements FileSystem {

	
    /**
     * Reference to the VFS library instance.
     */
	protected VFSLib vfsLib = null;
	
	
    /**
     * The FileProvider.
     */
	protected DbxFileProvider provider = null;

	
	/**
	* Constructor.
	*/
	protected DbxFileSystem(GenericFileName rootname, FileSystemOptions opts, VFSLib vfslib, DbxFileProvider provider) {
		// No parent layer file is passed; this file system is not layered on another one.
		super(rootname, null, opts);
		// A null vfslib falls back to the shared VFSLib instance.
		vfsLib = vfslib != null ? vfslib : VFSLib.getSharedInstance();
		this.provider = provider;
	}
	
	
	/**
	* Method to return a client wrapper.
	*/
	protected DbxClientWrapper getClient() throws FileSystemException {
		// Every wrapper obtained here must be handed back through putClient, or it stays locked.
		DbxClientWrapper dbxclientwrapper = null;
		dbxclientwrapper = DbxClientWrapper.getDbxClientWrapper(
				(GenericFileName) getRoot().getName(), 
				getFileSystemOptions(), 
				vfsLib, provider);
		return dbxclientwrapper;
	}
	
	
	/**
	* Method to un-lock a client wrapper.
	*/
	protected void putClient(DbxClientWrapper wrapper) {
		DbxClientWrapper.unlockDbxClientWrapper(wrapper);
	}

	
	@Override
	protected void addCapabilities(Collection caps) {
		caps.addAll(DbxFileProvider.capabilities);
	}

	
	@Override
	protected FileObject createFile(AbstractFileName name) {
		FileObject fileobject = new DbxFileObject(name, this);
		return fileobject;		
	}

	
	@Override
	public double getLastModTimeAccuracy() {
		// The value is in milliseconds, so 1000 means one second.
		return 1000;		// Granularity of 1 second. 
	}

	
	/**
	 * Returns a reference to the VFS library instance.
	 */
	public VFSLib getVFSLib() {
		return this.vfsLib;
	}
	
	
}
