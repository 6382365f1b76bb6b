/*
 * Builds a Google Drive client whose credential is the access token stored in the file system
 * options, reusing the HTTP transport and JSON factory of the given authorization flow; the
 * constructor throws outside bean design time, so callers use only the static method.
 */
package com.lf.vfslib.gdrive;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.drive.Drive;
import com.lf.vfslib.VFSLib;

import java.beans.Beans;

import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.GenericFileName;

/** 
  *
  * A google Drive client factory 
  * 
  */
public class GDriveClientFactory {
	
	public GDriveClientFactory() throws InstantiationException{
		if(Beans.isDesignTime() == false) throw new InstantiationException("Do not use this constructor!");
	}; 
		
	/**
	  * Creates a new Drive client object
	  */
	public static Drive createClient(GenericFileName root, FileSystemOptions fileSystemOptions, String applicationName, GoogleAuthorizationCodeFlow authFlow, VFSLib vfsLib){	
		/* Use the access token stored in the file system options */
		String access_token = GDriveFileSystemConfigBuilder.getSharedInstance().getAccessToken(fileSystemOptions);
		GoogleCredential credential = new GoogleCredential().setAccessToken(access_token);
		
		Drive.Builder b = new Drive.Builder(authFlow.getTransport(), authFlow.getJsonFactory(), credential);
		// A null application name leaves the builder's own default unchanged.
		if(applicationName != null) b.setApplicationName(applicationName);

		return b.build();	
	}
	
}
