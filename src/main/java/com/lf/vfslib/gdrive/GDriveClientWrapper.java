package com.lf.vfslib.gdrive;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.ClientPool;
import com.lf.vfslib.net.ClientWrapper;

import java.beans.Beans;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.GenericFileName;

/** 
  * 
  * A wrapper class for a googleapis Drive client. This class creates a google Drive client object and provides an intelligent connection pooling mechanism. 
  * Before using this class call the GDriveClientWrapper.getGDriveClientWrapper() method to get a free wrapper. The wrapper is locked for other threads until GDriveClientWrapper.unlockGDriveClientWrapper(clientWrapper) 
  * is called.  
  * Use the GDriveClientWrapper.getClient() method to get the local connection object.  
  * 
  */
public class GDriveClientWrapper implements com.lf.vfslib.net.ClientWrapper{
	
	
	protected GenericFileName root = null;
	protected FileSystemOptions fileSystemOptions = null;
	protected VFSLib vfsLib = null;
	protected GDriveFileProvider provider = null;
	
	protected Drive driveClient = null;
	
	
	public GDriveClientWrapper() throws InstantiationException{
		if(Beans.isDesignTime() == false) throw new InstantiationException("Do not use this constructor!");
	}; 
	
	
	GDriveClientWrapper(GenericFileName root, FileSystemOptions fileSystemOptions, VFSLib vfsLib, GDriveFileProvider provider) throws FileSystemException{
		this.root = root;
		this.fileSystemOptions = fileSystemOptions;
		// A null vfsLib falls back to the shared instance, so the scheme used in the pool key is
		// always defined.
		this.vfsLib = vfsLib != null ? vfsLib : VFSLib.getSharedInstance();
		this.provider = provider;
		
		createClient();		
	}
	
	
	protected void createClient() throws FileSystemException{
		try {
			/* Connect to Google Drive */
			driveClient = GDriveClientFactory.createClient(root, fileSystemOptions, provider.getApplicationName(), provider.getAuthFlow(), vfsLib);
			
			/* Get the root folder id. Hence check for connection errors*/
			About about = driveClient.about().get().execute();
			// The about call makes a real request, so a bad token or network error surfaces here
			// as a FileSystemException instead of on first file access.
			about.getRootFolderId();
		}catch(Exception e){
			/*Build a message for the exception */
			String msg = VFSLibSettings.getUserText(GDriveClientWrapper.class, "CONNECT_ERROR");		
		
			/* Throw a FileSystemException */
			throw new FileSystemException(msg.replaceAll("(%server%)", String.valueOf(root)), root, e);
		}
	}

	
	protected Drive getClient(){
		return driveClient;
	}
	
	
	protected FileSystemOptions getFileSystemOptions(){
		return fileSystemOptions;
	}	
	
	
	/**
	  * Disconnect the googleapis Drive client
	  */
	public boolean disconnectClient(){
		return true;
	}

	
	/**
	  * Get a unique Id for connection pooling
	  */
	public String getURLID(){
		// This equals getClientURLID for this wrapper's settings, matching the key used to look it
		// up in the pool.
		return this.toString();
	}
	
	
	/**
	  * Get a new or free GDriveClientWrapper for the specified root
	  *
	  */
	public static GDriveClientWrapper getGDriveClientWrapper(GenericFileName root, FileSystemOptions fileSystemOptions, VFSLib vfsLib, GDriveFileProvider provider) throws FileSystemException{		
		if(vfsLib == null) vfsLib = VFSLib.getSharedInstance();
		ClientPool pool = ClientPool.getSharedInstance();
		
		/*
		 * Try to get a free client from the pool
		 */
		try{
			// The pool key is account name plus host, so wrappers for the same account and host
			// are reused across file systems.
			ClientWrapper p = pool.getFreeClient(getClientURLID(root, fileSystemOptions, vfsLib));
			if( p != null) return (GDriveClientWrapper)p;
		}catch(Exception e){
			// A pool lookup failure is only printed; execution falls through and a new wrapper is
			// created instead.
			e.printStackTrace();
		}
		
		/*
		 * Create a new client and add it to the ClientPool
		 */
		GDriveClientWrapper p = new GDriveClientWrapper(root, fileSystemOptions, vfsLib, provider);
		// The new wrapper goes into the pool without an unlock here; callers must pass it to
		// unlockGDriveClientWrapper or it stays unavailable to other threads.
		pool.addClient(p);
		return p;		
	}
	
	
	/**
	  * Unlocks the GDriveClientWrapper for other threads. Refer to getGDriveClientWrapper(GenericFileName, FileSystemOptions, VFSLib, GDriveFileProvider)
	  */
	public static void unlockGDriveClientWrapper(GDriveClientWrapper clientWrapper){
		ClientPool pool = ClientPool.getSharedInstance();
		pool.unlockClient(clientWrapper);
	}
	
	
	public String toString(){
		return getClientURLID(root, fileSystemOptions, vfsLib);
	}
	
	
	public static String getClientURLID(GenericFileName root, FileSystemOptions fileSystemOptions, VFSLib vfsLib){		
		if(vfsLib == null) vfsLib = VFSLib.getSharedInstance();
		GDriveFileSystemConfigBuilder configBuilder = GDriveFileSystemConfigBuilder.getSharedInstance();
		String accountName = configBuilder.getAccountDisplayName(fileSystemOptions);
		
		// Options without an account display name all share the "anonymous" key, so such
		// connections to one host reuse each other's clients.
		if(accountName == null ) accountName = "anonymous";
		
		return vfsLib.getSchemeGoogleDrive() + "://" + accountName + '@' + root.getHostName();
	}
	
}
