package com.lf.vfslib.dropbox;

import com.lf.vfslib.VFSLib;
import com.lf.vfslib.core.VFSLibSettings;

import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemOptions;

/**
 * Definition of configuration parameters used by the Dropbox File Provider.
 */
public class DbxFileSystemConfigBuilder extends FileSystemConfigBuilder {

	
	/**
	 * The shared instance of the builder.
	 */
	protected static DbxFileSystemConfigBuilder sharedInstance = null;
	
	
	/**
	 * Parameter name by which the account/user's display name is 
	 * identified in the configuration/file system options.
	 */
	public final static String DISPLAY_NAME = DbxFileSystemConfigBuilder.class.getName() + ".DISPLAY_NAME";
	
	
	/**
	 * Parameter name by which the access token required to use the Dropbox 
	 * APIs is identified in the configuration/file system options.
	 */
	public final static String ACCESS_TOKEN = DbxFileSystemConfigBuilder.class.getName() + ".ACCESS_TOKEN";
	
	
	/**
	 * Parameter name by which the preferred chunk/buffer size in bytes 
	 * will be identified.
	 */
	public final static String CHUNK_SIZE = DbxFileSystemConfigBuilder.class.getName() + ".CHUNK_SIZE";
	
	
	/**
	 * Reference to the VFS lib instance.
	 */
	protected VFSLib vfsLib = null;
	

	/**
	* Default constructor.
	*/
	public DbxFileSystemConfigBuilder() {
		this(null);
	}
	
	
	/**
	* Constructor that accepts a reference to a VFS lib instance.
	*/
	public DbxFileSystemConfigBuilder(VFSLib vfsLib) {
		// "dropbox." is the prefix for this builder's option names in FileSystemOptions.
		super("dropbox.");
		// A null argument, including from the default constructor, binds the builder to the shared
		// VFSLib instance.
		this.vfsLib = vfsLib != null ? vfsLib : VFSLib.getSharedInstance(); 
	}
	
	
    /**
     * Returns the shared instance of this configuration builder.
     */
    public synchronized static DbxFileSystemConfigBuilder getSharedInstance()  {        
        // Check if the sharedInstance variable is null.
    	if (sharedInstance == null) {                  	
            // Create shared instance.
            sharedInstance = new DbxFileSystemConfigBuilder();
        }
        
        // Return the shared instance.
        return sharedInstance;
    }
	
    
	@Override
	protected Class getConfigClass() {
		// Options set through this builder are stored under the DbxFileSystem class key.
		return DbxFileSystem.class;
	}

	
	/**
	* Sets the display name of the account/user.
	*/
	public void setAccountDisplayName(FileSystemOptions fileSystemOptions, String displayName) {
		super.setParam(fileSystemOptions, DISPLAY_NAME, displayName);
	}
	
	
	public String getAccountDisplayName(FileSystemOptions fileSystemOptions) {
		return (String) super.getParam(fileSystemOptions, DISPLAY_NAME);
	}
	
	
	/**
	 * Sets the access token needed to invoke the Dropbox APIs.
	 */
	public void setAccessToken(FileSystemOptions fileSystemOptions, String accessToken) {
		super.setParam(fileSystemOptions, ACCESS_TOKEN, accessToken);
	}
	
	
	public String getAccessToken(FileSystemOptions fileSystemOptions) {
		return (String) super.getParam(fileSystemOptions, ACCESS_TOKEN);
	}
	
	
	/**
	 * Sets the preferred chunk/buffer size (in bytes). Must be 
	 * greater than zero or an exception is thrown.
	 */
	public void setChunkSize(FileSystemOptions fileSystemOptions, Integer size) {
		// Null passes the check and is stored as is; only zero and negative values are rejected,
		// for example 0 or -5. The %chunksize% placeholder in the message is replaced with the
		// rejected value.
		if ((size != null) && (size <= 0)) {
			String msg = VFSLibSettings.getUserText(DbxFileSystemConfigBuilder.class, "CHUNK_SIZE");
			throw new IllegalArgumentException(msg.replaceAll("(%chunksize%)", String.valueOf(size)));
		}
		super.setParam(fileSystemOptions, CHUNK_SIZE, size);
	}
	
	
	public Integer getChunkSize(FileSystemOptions fileSystemOptions) {
		// getInteger reads the stored value as an Integer and returns null when the option is
		// unset.
		return (Integer) super.getInteger(fileSystemOptions, CHUNK_SIZE);
	}
	
	
}
