package com.lf.vfslib.gdrive;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.lf.commons.support.CommonUtils;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.core.VFSLibSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.AbstractOriginatingFileProvider;
import org.apache.commons.vfs2.provider.GenericFileName;

/** 
  *
  * A google Drive FileProvider 
  * 
  */
public final class GDriveFileProvider extends AbstractOriginatingFileProvider{
		
	private GoogleAuthorizationCodeFlow authFlow = null;
	private String appName = null;
	private String redirectURI = null;
	private VFSLib vfsLib = null;
	
	/** The FileSystemCapabilities of this provider. */
	protected final static Collection capabilities = Collections.unmodifiableCollection(Arrays.asList(new Capability[] {
		Capability.CREATE,
		Capability.DELETE,
		Capability.GET_LAST_MODIFIED,
		Capability.GET_TYPE,
		Capability.LIST_CHILDREN,
		Capability.RANDOM_ACCESS_READ,
		Capability.READ_CONTENT,
		Capability.RENAME,
		Capability.SET_LAST_MODIFIED_FILE,
		Capability.SET_LAST_MODIFIED_FOLDER,
		Capability.URI,
		Capability.WRITE_CONTENT
	}));
	
	
	public GDriveFileProvider(){
		try{
			// The checked InstantiationException is rethrown through sneakyThrow because a public
			// no-argument constructor cannot declare it.
			throw new InstantiationException("Do not use this constructor!");
		}catch(Throwable t){
			throw sneakyThrow(t);
		}
	}
	 
	
	/**
	  * Constructs a GDriveFileProvider object.
	  */
	public GDriveFileProvider(Object authflow, String applicationName, String redirectURI, VFSLib vfsLib){
		super();
		
		if(authflow == null) throw new NullPointerException();
		if(applicationName == null) throw new NullPointerException();
		// authflow is typed as Object but must be a GoogleAuthorizationCodeFlow; it is checked
		// here before the cast further down.
		if((authflow instanceof GoogleAuthorizationCodeFlow) == false) throw new IllegalArgumentException("Parameter authflow must be of type GoogleAuthorizationCodeFlow");
		if(redirectURI == null) throw new NullPointerException();
		if(vfsLib == null) throw new NullPointerException();
		
		/* Check stack for method, that calls this constructor */
		if(CommonUtils.isMethodOnStack(VFSLib.class, "addProviderGoogleDrive") == false){
			/* Log the error */
			VFSLibSettings.logMessage("VFSLIB-0021", Level.SEVERE);
			/* Throw an exception */
			throw new IllegalArgumentException(VFSLibSettings.getUserMessage("VFSLIB-0021"));
		}
		
		/* If the call is OK try to use the licensemanager's checkLicense method*/
		try{
			// The license manager is read by reflection from the private field of the passed
			// VFSLib instance and checkLicense is invoked with this provider; any failure,
			// including a missing field or method, becomes an IllegalStateException carrying only
			// the message.
			Field f = VFSLib.class.getDeclaredField("licenseManager");
			f.setAccessible(true);
			Object licenseManager = f.get(vfsLib);
			
			Method m = licenseManager.getClass().getDeclaredMethod("checkLicense", Object.class);
			m.setAccessible(true);
			m.invoke(licenseManager, this);
		}catch(Throwable t){
			throw new IllegalStateException(t.getMessage());
		}
		
		/* Initialize the variables */
		this.authFlow = (GoogleAuthorizationCodeFlow)authflow;
		this.appName = applicationName;
		this.redirectURI = redirectURI;
		this.vfsLib = vfsLib;
		
		/* Set up the file name parser */
		setFileNameParser(GDriveFileNameParser.getSharedInstance());
	}
	
	
	/**
	  * Get the authorization flow used when connecting to google.
	  */
	public GoogleAuthorizationCodeFlow getAuthFlow(){
		return authFlow;
	}
	
	
	/**
	  * Get the application name
	  */
	public String getApplicationName(){
		return appName;
	}
	
	
	/**
	  * Get the redirectURI
	  */
	public String getRedirectURI(){
		return redirectURI;
	}
	
	
	protected FileSystem doCreateFileSystem(final FileName name,final FileSystemOptions fileSystemOptions) throws FileSystemException{
		// Root names from GDriveFileNameParser are GenericFileName instances, which this cast
		// relies on.
		GenericFileName rootName = (GenericFileName)name;
		
		/* Get a client wrapper. This creates a new client if necessary. */
		GDriveClientWrapper clientWrapper = GDriveClientWrapper.getGDriveClientWrapper(rootName, fileSystemOptions, vfsLib, this);
		
		/* Unlock the client for other threads */
		GDriveClientWrapper.unlockGDriveClientWrapper(clientWrapper);
		
		/* Create a new file system and return it */
		GDriveFileSystem fs = new GDriveFileSystem(rootName, fileSystemOptions, vfsLib, this);
		
		return fs;
	}
	
	
	public FileSystemConfigBuilder getConfigBuilder(){
		return GDriveFileSystemConfigBuilder.getSharedInstance();
	}

	
	public Collection getCapabilities(){
		return capabilities;
	}
	
	
	/* Throws a checked exception without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
		// The unchecked cast erases at runtime, letting a checked exception leave without being
		// declared; the RuntimeException return type only lets callers write "throw".
		throw (T)thrown;
	}
}
