package com.lf.vfslib.dropbox;

import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxRequestConfig;
import com.lf.commons.support.CommonUtils;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.core.VFSLibSettings;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.AbstractOriginatingFileProvider;
import org.apache.commons.vfs2.provider.GenericFileName;

/**
 * FileProvider implementation for the Dropbox VFS.
 */
public final class DbxFileProvider extends AbstractOriginatingFileProvider {
	
	
	/**
	* The application information.
    */
	private DbxAppInfo appInfo = null;

	
	/**
	* The request configuration.
    */
	private DbxRequestConfig reqConfig = null;

	
	/**
    * Reference to the VFSLib instance.
    */
	private VFSLib vfsLib = null;

	
	/**
	* The Dropbox Capabilities.
    */
	protected static final Collection capabilities = Collections.unmodifiableCollection(
			Arrays.asList(
					Capability.CREATE,
					Capability.DELETE,
					Capability.GET_LAST_MODIFIED,
					Capability.GET_TYPE,
					Capability.LIST_CHILDREN,
					Capability.RANDOM_ACCESS_READ,
					Capability.READ_CONTENT,
					Capability.RENAME,
					Capability.URI,
					Capability.WRITE_CONTENT
					));
	
	
	/**
	* Default constructor; always throws, must not be used.
    */
	public DbxFileProvider() throws InstantiationException {
		throw new InstantiationException("Do not use this constructor!");
	}
	
	
	/**
	* Constructor.
	*/
	public DbxFileProvider(Object appinfo, Object reqconfig, VFSLib vfslib) {
		
		// Check parameters
		if (appinfo == null) throw new NullPointerException();
		// The parameters are typed Object, so their real types are checked here. A wrong type
		// gives IllegalArgumentException; null gives NullPointerException.
		if (!(appinfo instanceof DbxAppInfo)) throw new IllegalArgumentException("Parameter appinfo must be of type DbxAppInfo");
		if (reqconfig == null) throw new NullPointerException();
		if (!(reqconfig instanceof DbxRequestConfig)) throw new IllegalArgumentException("Parameter reqconfig must be of type DbxRequestConfig");
		if (vfslib == null) throw new NullPointerException();
		
		// Verify we are in a method whitelisted to instantiate this class.
		if (!CommonUtils.isMethodOnStack(VFSLib.class, "addProviderDropbox")) {
			// Construction is refused unless VFSLib.addProviderDropbox is on the call stack. The
			// message is logged before the exception is thrown.
			VFSLibSettings.logMessage("VFSLIB-0015", java.util.logging.Level.SEVERE);
			throw new IllegalArgumentException(VFSLibSettings.getUserMessage("VFSLIB-0015"));
		}
		
		// Use reflection to invoke the license check
        try {
	        // Reads the private licenseManager field of the given VFSLib and calls its
	        // checkLicense(Object) with this provider. Any failure, including a missing field or
	        // method, becomes an IllegalStateException that carries only the cause's message.
	        java.lang.reflect.Field field = VFSLib.class.getDeclaredField("licenseManager");
	        field.setAccessible(true);
	        Object linst = field.get(vfslib);
	        java.lang.reflect.Method method = linst.getClass().getDeclaredMethod("checkLicense", new Class<?>[]{ Object.class });
	        method.setAccessible(true);
			method.invoke(linst, new Object[]{ this });
        } catch (Throwable e) {
        	throw new IllegalStateException(e.getMessage());
        }
        		
		// Assign object references.
		appInfo = (DbxAppInfo) appinfo;
		reqConfig = (DbxRequestConfig) reqconfig;
		vfsLib = vfslib;
		
		// Assign the file name parser.
		this.setFileNameParser(DbxFileNameParser.getSharedInstance());
		
	}

	
	/**
	* Returns the AppInfo object.
	*/
	public DbxAppInfo getAppInfo() {
		return this.appInfo;
	}
	
	
	/**
	* Returns the Request Configuration.
	*/
	public DbxRequestConfig getRequestConfig() {
		return this.reqConfig;
	}
	
	
	/**
	 * Takes and immediately releases a client wrapper for the root, so that client setup problems
	 * show up when the file system is created, not on first use.
	 */
	@Override
	protected FileSystem doCreateFileSystem(FileName arg0, FileSystemOptions arg1) throws FileSystemException {
		// Assumes the shared DbxFileNameParser produced a GenericFileName; any other FileName type
		// fails this cast.
		GenericFileName rootName = (GenericFileName) arg0;
		
		// Obtain a client wrapper for the root
		// and release it again.
		DbxClientWrapper.unlockDbxClientWrapper(
				DbxClientWrapper.getDbxClientWrapper(
						rootName, 
						arg1, 
						vfsLib, 
						(DbxFileProvider) this)
				);
		
		// Create the file system object.
		DbxFileSystem fs = new DbxFileSystem(rootName, arg1, vfsLib, this);
		
		return fs;
	}

	
	@Override
	public FileSystemConfigBuilder getConfigBuilder() {
		return DbxFileSystemConfigBuilder.getSharedInstance();
	}

	
	@Override
	public Collection getCapabilities() {
		// This is the same unmodifiable collection that DbxFileSystem.addCapabilities copies from,
		// so both always report the same set.
		return DbxFileProvider.capabilities;
	}

	
}
