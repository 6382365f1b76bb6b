package com.lf.vfslib.net;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.support.CommonUtils;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.dropbox.DbxFileSystemConfigBuilder;
import com.lf.vfslib.gdrive.GDriveFileSystemConfigBuilder;
import com.lf.vfslib.s3.S3FileSystemConfigBuilder;

import java.beans.Beans;
import java.util.UUID;
import java.util.Vector;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftps.FtpsFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;

/**
 * <p>Class that holds configuration data for a particular
 * remote file system served by a specific VFS provider such
 * as FTP, WebDAV etc.</p>
 */

public class VFSConnection 
{
	// UNIQUE identifies
	public static final String VAR_CONNECTION_ID							= "VAR_CONNECTION_ID";			// String - id of the fs config
	// user defined name
	public static final String VAR_CONNECTION_NAME						= "VAR_CONNECTION_NAME";		// String - name of the fs entry	
	// VFS scheme to use
	public static final String VAR_PROTOCOL								= "VAR_PROTOCOL";				// String - VFS protocol to use
	// writable mode
	public static final String VAR_READONLY							= "VAR_READONLY";				// Boolean - readonly status
	// server timeouts
	public static final String VAR_EXPERT_MAX_WAIT						= "VAR_EXPERT_MAX_WAIT";		// Boolean - FileSystemConfigBuilder.getTimeout()
	public static final String VAR_EXPERT_MAX_WAIT_SECONDS				= "VAR_EXPERT_MAX_WAIT_SECONDS";// Int - FileSystemConfigBuilder.setTimeout
	// keep session alive 
	public static final String VAR_EXPERT_KEEP_ALIVE						= "VAR_EXPERT_KEEP_ALIVE";		// Boolean 			
	public static final String VAR_EXPERT_KEEP_ALIVE_SECONDS				= "VAR_EXPERT_KEEP_ALIVE_SECONDS";// Int 			
	public static final String VAR_EXPERT_KEEP_ALIVE_PING					= "VAR_EXPERT_KEEP_ALIVE_PING";// Boolean - false - CMD, true - NOOP 			
	public static final String VAR_EXPERT_KEEP_ALIVE_RESOLVE				= "VAR_EXPERT_KEEP_ALIVE_RESOLVE";// Boolean - false - CMD               			
	/// expert advanced	options
	public static final String VAR_EXPERT_DISPLAY_BEFORE					= "VAR_EXPERT_DISPLAY_BEFORE";	// Boolean - output is displayed before prompt
	public static final String VAR_EXPERT_ENCODING							= "VAR_EXPERT_ENCODING";			// String - control encoding to use
	
	// network specific - depends on scheme type
 	public static final String PARAM_HOST									="PARAM_HOST";					// String - target host
 	public static final String PARAM_PORT									="PARAM_PORT";					// Int - target port
 	public static final String PARAM_PATH									="PARAM_PATH";					// String - target path
 	public static final String PARAM_USER									="PARAM_USER";				// String - target user
 	public static final String PARAM_USER_PASSWORD							="PARAM_USER_PWD";				// String - target password
 	public static final String PARAM_SAVE_PASSWORD							="PARAM_SAVE_PWD";				// Boolean - true - password will be saved
 		
	
	// holds key value data
	protected PropertyConfiguration config = null;
	// 
	protected VFSFileSystemManager vfsManager = null;
	// 
	protected FileSystemOptions options = null;
	
	/**
	 * Constructor for design time only.
	 * <b>Do not use!</b>
	 */
	public VFSConnection()
		throws InstantiationException 
	{
		if(Beans.isDesignTime())
			return;
		
		throw new InstantiationException("Do not use this constructor!");
	}
	
	/**
	 * Constructor
	 * 
	 * @param id -  unique id
	 * 
	 * @throws NullPointerException - if vfsmgr or id is null
	 */
	public VFSConnection(VFSFileSystemManager vfsmgr, 
			String id) 
		throws NullPointerException
	{
		if(vfsmgr==null)
			throw new NullPointerException();
		
		if(id==null)
			throw new NullPointerException();	
		
		vfsManager=vfsmgr;
		config=new PropertyConfiguration();
		options=new FileSystemOptions();
		// set defaults
		config.put(VAR_CONNECTION_ID, id);
		config.put(VAR_CONNECTION_NAME, "");
		config.put(VAR_PROTOCOL, "");
		config.setBoolean(VAR_READONLY, false);
		config.setBoolean(VAR_EXPERT_MAX_WAIT, false);
		config.setInt(VAR_EXPERT_MAX_WAIT_SECONDS, 30);
		config.setBoolean(VAR_EXPERT_KEEP_ALIVE, false);
		config.setInt(VAR_EXPERT_KEEP_ALIVE_SECONDS, 60);
		config.setBoolean(VAR_EXPERT_KEEP_ALIVE_PING, true);
		config.setBoolean(VAR_EXPERT_KEEP_ALIVE_RESOLVE, false);
		config.setBoolean(VAR_EXPERT_DISPLAY_BEFORE, false);	
		config.put(VAR_EXPERT_ENCODING, "");
		config.put(PARAM_HOST, "");
		config.setInt(PARAM_PORT, -1);
		config.put(PARAM_PATH, "");
		config.put(PARAM_USER, "");
		config.put(PARAM_USER_PASSWORD, "");
		config.setBoolean(PARAM_SAVE_PASSWORD, false);			
	}
	
	/**
	 * Constructor
	 * 
	 * @param config - contains key/value pairs
	 * @param fsoptions - configuration options for the VFS provider
	 *  
	 * @throws NullPointerException - if any argument is null
	 */
	public VFSConnection(VFSFileSystemManager vfsmgr, 
			String id, PropertyConfiguration config, 
			FileSystemOptions fsoptions) 
		throws NullPointerException
	{	
		if(vfsmgr==null)
			throw new NullPointerException();
		
		if(id==null)
			throw new NullPointerException();		
		
		if(config==null)
			throw new NullPointerException();
		
		if(fsoptions==null)
			throw new NullPointerException();			
		
		vfsManager=vfsmgr;
		this.config=config;
		this.config.put(VAR_CONNECTION_ID, id);
		options=fsoptions;
	}
	
	/**
	 * @return the associated {@link VFSFileSystemManager} manager
	 */
	public VFSFileSystemManager getFileSystemManager()
	{
		return vfsManager;
	}	
	
	/**
	 * Returns the parameters and options of the connection.
	 *  
	 * @return FileSystemOptions that contain the configuration
	 * 	options for the VFS provider
	 */
	public FileSystemOptions getFileSystemOptions()
	{
		return options;
	}
	
	/**
	 * Set file system options.
	 *  
	 * @param fsopt - the configuration options for the VFS provider
	 */
	public void setFileSystemOptions(FileSystemOptions fsopt)
	{
		options=fsopt;
	}
	
	/**
	 * Checks if the vfs connection has file system options.
	 *  
	 * @return true if connection has options otherwise false
	 */
	public boolean hasFileSystemOptions()
	{
		return VFSUtils.hasFileSystemOptions(options);
	}	
	
	/**
	 * @return true if the connnection is served by a 
	 * VFS provider that is available otherwise false
	 */
	public boolean isAvailable()
	{
		try
		{
			String[] available=vfsManager.getSchemes();
			return CommonUtils.arrayContains(getProtocol(null), available);
		}
		catch(Exception e)
		{}
		
		return false;
	}
	
	/**
	 * @return Returns the unique id
	 */
	public String getID(String defaultValue)
	{		
		return (String)config.getValueOrDefault(VAR_CONNECTION_ID, String.class, defaultValue);
	}
	
	/**
	 * @return Returns the unique name
	 */
	public String getName(String defaultValue)
	{		
		return (String)config.getValueOrDefault(VAR_CONNECTION_NAME, String.class, defaultValue);
	}
	
	/**
	 * Sets the unique name.
	 */
	public void setName(String name)
	{
		if(name!=null)
			config.put(VAR_CONNECTION_NAME, name);
		else
			config.removeValue(VAR_CONNECTION_NAME);
	}	
	
	/**
	 * @return Returns the protocol (VFS scheme) 
	 * used by the VFS provider for this connection
	 */
	public String getProtocol(String defaultValue)
	{		
		return (String)config.getValueOrDefault(VAR_PROTOCOL, String.class, defaultValue);
	}
	
	/**
	 * Set protocol (VFS scheme) for the connection.
	 */
	public void setProtocol(String protocol)
	{
		if(protocol!=null)
			config.put(VAR_PROTOCOL, protocol);
		else
			config.removeValue(VAR_PROTOCOL);
	}
	
	/**
	 * @return Returns the read only mode of the file system
	 */
	public boolean isReadOnly(boolean defaultValue)
	{
		return config.getBooleanOrDefault(VAR_READONLY, defaultValue);
	}	
	
	/**
	 * Sets the read only mode of the file system.
	 */
	public void setReadOnly(boolean readOnly)
	{
		config.setBoolean(VAR_READONLY, readOnly);
	}		
	
	/**
	 * @param defaultValue the default value
	 * @return the state of the wait timeout parameter
	 */
	public boolean getMaxWait(boolean defaultValue)
	{
		return config.getBooleanOrDefault(VAR_EXPERT_MAX_WAIT, defaultValue);
	}
	
	/**
	 * @param defaultValue the default value in seconds
	 * @return the wait timeout parameter value in seconds
	 */
	public int getMaxWaitSeconds(int defaultValue)
	{
		return config.getIntOrDefault(VAR_EXPERT_MAX_WAIT_SECONDS, defaultValue);
	}
	
	/**
	 * @param defaultValue the default value
	 * @return true if configured keep alive mode otherwise false
	 */
	public boolean getKeepAlive(boolean defaultValue)
	{
		return config.getBooleanOrDefault(VAR_EXPERT_KEEP_ALIVE, defaultValue);
	}
	
	/**
	 * @param defaultValue the default value in seconds
	 * @return the interval in seconds of the keep alive thread
	 * 
	 * @see #getKeepAlive(boolean)
	 */
	public int getKeepAliveSeconds(int defaultValue)
	{
		return config.getIntOrDefault(VAR_EXPERT_KEEP_ALIVE_SECONDS, defaultValue);
	}	
	
	/**
	 * @param defaultValue the default value
	 * @return true if configured to ping the server by 
	 * issuing a no operation command, otherwise 
	 * a resolve path name command is used.
	 */
	public boolean getKeepAlivePing(boolean defaultValue)
	{
		return config.getBooleanOrDefault(VAR_EXPERT_KEEP_ALIVE_PING, defaultValue);
	}
	
	/**
	 * @param defaultValue the default value
	 * @return true if configured to ping the server by 
	 * issuing a resolve name command, otherwise a no operation 
	 * command is used.
	 */
	public boolean getKeepAliveResolve(boolean defaultValue)
	{
		return config.getBooleanOrDefault(VAR_EXPERT_KEEP_ALIVE_RESOLVE, defaultValue);
	}
	
	/**
	 * @param defaultValue the default value
	 * @return the state of the show return parameter
	 */
	public boolean getDisplayBefore(boolean defaultValue)
	{
		return config.getBooleanOrDefault(VAR_EXPERT_DISPLAY_BEFORE, defaultValue);
	}
	
	/**
	 * @param defaultValue the default value
	 * @return the name of the control character encoding or an empty string
	 */
	public String getEncoding(String defaultValue)
	{
		return (String)config.getValueOrDefault(VAR_EXPERT_ENCODING, String.class, defaultValue);
	}
	
	/**
	 * @return Returns the server address
	 */
	public String getHost(String defaultValue)
	{		
		return (String)config.getValueOrDefault(PARAM_HOST, String.class, defaultValue);
	}
	
	/**
	 * @return Returns the server port
	 */
	public int getPort(int defaultValue)
	{		
		return config.getIntOrDefault(PARAM_PORT, defaultValue);
	}
	
	/**
	 * @return Returns the initial path
	 */
	public String getPath(String defaultValue)
	{		
		return (String)config.getValueOrDefault(PARAM_PATH, String.class, defaultValue);
	}
	
	/**
	 * @return Returns the user name
	 */
	public String getUser(String defaultValue)
	{		
		return (String)config.getValueOrDefault(PARAM_USER, String.class, defaultValue);
	}
	
	/**
	 * Sets the user name.
	 */
	public void setUser(String user)
	{		
		config.put(PARAM_USER, user);
	}
	
	/**
	 * @return Returns the password
	 */
	public String getPassword(String defaultValue)
	{		
		return (String)config.getValueOrDefault(PARAM_USER_PASSWORD, String.class, defaultValue);
	}	

	/**
	 * Sets the user password.
	 */
	public void setPassword(String password)
	{		
		config.put(PARAM_USER_PASSWORD, password);
	}	
	
	/**
	 * @return true if configured to save password otherwise false
	 */
	public boolean getSavePassword(boolean defaultValue)
	{
		return config.getBooleanOrDefault(PARAM_SAVE_PASSWORD, defaultValue);
	}

	/**
	 * Sets whether to save the password.
	 */
	public void setSavePassword(boolean savePassword)
	{		
		config.setBoolean(PARAM_SAVE_PASSWORD, savePassword);
	}	
	
	/**
	 * @return the {@link PropertyConfiguration} of this object.
	 */
	public PropertyConfiguration getCache()
	{
		return config;
	}
	
	/**
	 * @return true if config is empty
	 */
	public boolean isCacheEmpty()
	{
		return config.isEmpty();
	}	
	
	/**
	 * Returns a unique string id.
	 * 
	 * @param array the search array
	 */
	public static String getUniqueConnectionID(Vector array)
	{
		String id="";
		int size=array.size();
		VFSConnection entry;
		String[] ids=new String[size];
		
		for(int i=0;i<size;i++)
		{
			entry=(VFSConnection)array.elementAt(i);			
			ids[i]=entry.getID("");
		}
		
		id=UUID.randomUUID().toString();
		while(CommonUtils.arrayContains(id, ids))
			id=UUID.randomUUID().toString();
		
		return id;
	}		

	/**
	 * Creates a new {@link VFSConnection} with the specified id.
	 * 
	 * @return the new connection or null if vfsmgr or name is null
	 */
	public static VFSConnection createConnection(VFSFileSystemManager vfsmgr, 
			String name, String id)
		throws NullPointerException
	{		
		if(vfsmgr==null)
			return null;
		
		if(name==null)
			return null;

		return new VFSConnection(vfsmgr, id);
	}	
	
	/**
	 * Creates a new {@link VFSConnection} with the specified id.
	 * 
	 * @return the new connection or null if vfsmgr or name is null
	 */
	public static VFSConnection createConnection(VFSFileSystemManager vfsmgr, 
			String name, String id, 
			PropertyConfiguration config,
			FileSystemOptions options)
		throws NullPointerException
	{		
		if(vfsmgr==null)
			return null;
		
		if(name==null)
			return null;		
		
		return new VFSConnection(vfsmgr, id, config, options);
	}
	
	@Override
	public String toString()
	{
		return getID(null);
	}
	
	/**
	 * @return true if the actual connection exists  
	 * with the current parameters
	 */
	public boolean isConnected()
	{
		FileObject curi=VFSUtils.getURL(vfsManager, getRootURI(),this);	
		boolean result=VFSUtils.available(curi);
		return result;
	}
	
	/**
	 * @return the host component of the connection's URI or null
	 */
	public String getURIHost()
	{
		try
		{
			return new VFSURI(getURI()).getHost();
		}
		catch(Exception e)
		{
			return null;
		}
	}	
	
	/** 
	 * Checks if the parameters are correct.
	 *    
	 * @param currentConnections - the current available connections
	 * 
	 * @return null if correct or a string that describes the condition
	 */
	public String isValid(Vector currentConnections)
	{	
		boolean unique;
		
		String scheme=getProtocol("");
		if(scheme.equals(VFSLib.getSharedInstance().getSchemeDropbox()) ||
				scheme.equals(VFSLib.getSharedInstance().getSchemeGoogleDrive()) ||
				scheme.equals(VFSLib.getSharedInstance().getSchemeAmazonS3()))
		{
			// cloud schemes: the user must be unique within the same scheme
			unique=true;
			
			if(currentConnections!=null && !currentConnections.isEmpty())
				unique=checkUniqueUser(currentConnections);
				
			if(!unique)
				return VFSLibSettings.getUserText(VFSConnection.class,
						"USER_NOT_UNIQUE",new String[]{"(%scheme%)"}, new String[]{scheme});
			
			if(scheme.equals(VFSLib.getSharedInstance().getSchemeDropbox()))
			{
				String key=new DbxFileSystemConfigBuilder().getAccessToken(options);
				if(key==null || key.trim().isEmpty())
					return VFSLibSettings.getUserText(VFSConnection.class,"INVALID_EMPTY_TOKEN");
			}
			else
			if(scheme.equals(VFSLib.getSharedInstance().getSchemeGoogleDrive()))
			{
				String token=new GDriveFileSystemConfigBuilder().getAccessToken(options);
				if(token==null || token.trim().isEmpty())
					return VFSLibSettings.getUserText(VFSConnection.class,"INVALID_EMPTY_TOKEN");
			}
			else
			if(scheme.equals(VFSLib.getSharedInstance().getSchemeAmazonS3()))
			{
				String optaccessid=new S3FileSystemConfigBuilder().getAccessKeyID(options);
				String optsecretkey=new S3FileSystemConfigBuilder().getSecretKey(options);
				String optbucketname=new S3FileSystemConfigBuilder().getBucketName(options);
				if(optaccessid==null || optaccessid.trim().isEmpty() ||
						optsecretkey==null || optsecretkey.trim().isEmpty() ||
						optbucketname==null || optbucketname.trim().isEmpty())
					return VFSLibSettings.getUserText(VFSConnection.class,"INVALID_S3_PARAMS");
			}
		}
		else
		{
			unique=true;
			
			if(currentConnections!=null && !currentConnections.isEmpty())
				unique=checkUniqueName(currentConnections);
			
			if(!unique)
				return VFSLibSettings.getUserText(VFSConnection.class,"NAME_NOT_UNIQUE");
			
			if(getURI()==null)
				return VFSLibSettings.getUserText(VFSConnection.class,"INVALID_CONNECTION");
		}
		
		return null;
	}	
	
	/**
	 * @return true if the server is reachable otherwise false
	 */
	public boolean isReachable()
	{
		FileObject file=null;
		
		try
		{
			file=vfsManager.resolveFile(getURI(),this);
		}
		catch(Exception e)
		{
		}
		catch(Error e)
		{
		}
		
		return file!=null;
	}

	@Override
	public VFSConnection clone()
	{
		// clone config
		PropertyConfiguration clonedcf=new PropertyConfiguration();
		ConfigUtils.copyConfig(config, clonedcf);
		// clone fs options	
		FileSystemOptions clonedops=(FileSystemOptions) options.clone();
		// clone connection
		VFSConnection con=new VFSConnection(vfsManager, getID(null), clonedcf, clonedops);
		
		return con;
	}
	
	/**
	 * @return a well-formed URI with the parameters specified in this object.
	 * 
	 * @see VFSConnection#getDisplayURI()
	 * @see VFSConnection#getURI(String, String)
	 */
	public String getURI()
	{
		return getURI(null, null);
	}
	
	/**
	 * Return a well-formed URI with the parameters specified in this object.
	 * if the user and password is specified the "user:password@" is used otherwise
	 * only "user@" is used instead.
	 * If the parameters is null the corresponding parameters will be used from this
	 * object instead.
	 * 
	 * @param user  - specify a user or null
	 * @param password  - specify a password or null
	 */
	public String getURI(String user, String password)
	{
		try
		{
			String userinfo=null;
			if(user==null)
				user=getUser("");
			if(password==null)
				password=getPassword("");
			if(user.length()>=1)
			{
				userinfo=user;
				if(password.length()>=1)
					userinfo+=':'+password;
			}	
			
			VFSURI u=new VFSURI(getProtocol(null), userinfo, getHost(null), getPort(-1), getPath(null), 
					null, null);
			return u.toString();						
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * @return a well-formed URI with the parameters specified in this object but 
	 * without the path part.
	 * 
	 * @see VFSConnection#getDisplayURI()
	 * @see VFSConnection#getURI()
	 * @see VFSConnection#getURI(String, String)
	 */
	public String getRootURI()
	{
		return getRootURI(null, null);
	}	
	
	/**
	 * Return a well-formed URI with the parameters specified in this object but 
	 * without the path part.
	 * <p>if the user and password is specified the "user:password@" is used otherwise
	 * only "user@" is used instead.</p>
	 * <p>If the parameters is null the corresponding parameters will be used from this
	 * object instead.</p>
	 * 
	 * @param user  - specify a user or null
	 * @param password  - specify a password or null
	 */
	public String getRootURI(String user, String password)
	{
		try
		{
			String userinfo=null;
			if(user==null)
				user=getUser("");
			if(password==null)
				password=getPassword("");
			if(user.length()>=1)
			{
				userinfo=user;
				if(password.length()>=1)
					userinfo+=':'+password;
			}	
			
			VFSURI u=new VFSURI(getProtocol(null), userinfo, getHost(null), getPort(-1), null, 
					null, null);
			return u.toString();						
		}
		catch(Exception e)
		{
			return null;
		}
	}		
	
	/**
	 * @return a human readable string of this object but without the password info.
	 */
	public String getDisplayURI()
	{
		try
		{
			String userinfo=null;
			String user=getUser("");
			
			if(user.length()>=1)
			{
				userinfo=getUser("");
			}	
			
			VFSURI u=new VFSURI(getProtocol(null), userinfo, getHost(null), getPort(-1), getPath(null), 
					null, null);
			return u.toString();						
		}
		catch(Exception e)
		{
			return null;
		}		
	}	
	
	/**
	 * <p>Checks if specified uri can be applied to this object.</p>
	 * <p>An applicable uri have the same scheme,host,port and optionaly username apart from the path
	 * component.</p>
	 * <p>Username, password and URI parameter is never decoded.</p>
	 * 
	 * @param uri - the uri check against
	 * @param ignoreUser - if true the username is included in the comparison
	 * 
	 * @return true if the provided uri can be applied to this object otherwise false
	 */
	public boolean isApplicable(String uri, boolean ignoreUser)
	{	
		try
		{
			String userinfo=null;
			String user=getUser("");
			if(user.length()>=1)
				userinfo=getUser("");
			
			VFSURI m=new VFSURI(getProtocol(null), 
					ignoreUser?userinfo:null, 
							getHost(null), 
							getPort(-1), 
							null, 
							null, 
							null);
			String muri=m.toString();
			VFSURI u=new VFSURI(VFSUtils.getDisplayURIUsernameOnly(uri, null));
			String tmpuri=new VFSURI(u.getScheme(),
					ignoreUser?u.getUserInfo():null,
							u.getHost(),
							u.getPort(),
							null,
							null,
							null).toString();
			return muri.equals(tmpuri);
		}
		catch(Exception e)
		{	
			return false;
		}		
	}	
	
	/**
	 * Creates the default file system options for the specified protocol.
	 * 
	 * @param protocol - the VFS scheme or null
	 * @param encoding - the control encoding or null
	 * @return the default options, empty if protocol is null
	 */
	public static FileSystemOptions getDefaultFileSystemOptions(String protocol, String encoding)
	{
		FileSystemOptions fsoptions=new FileSystemOptions();
		
		if(protocol==null)
			return fsoptions;
		
		try
		{
			if(protocol.equals("sftp"))
			{
				SftpFileSystemConfigBuilder cfg=SftpFileSystemConfigBuilder.getInstance();
				cfg.setStrictHostKeyChecking(fsoptions, "no");
				cfg.setUserDirIsRoot(fsoptions, false);
				if(encoding!=null && !encoding.trim().isEmpty())
					cfg.setFileNameEncoding(fsoptions, encoding);
			}
			else
			if(protocol.equals("ftp"))
			{
				FtpFileSystemConfigBuilder cfg=FtpFileSystemConfigBuilder.getInstance();
				cfg.setPassiveMode(fsoptions, false);
				cfg.setUserDirIsRoot(fsoptions, false);
				if(encoding!=null && !encoding.trim().isEmpty())
					cfg.setControlEncoding(fsoptions, encoding);				
			}
			else
			if(protocol.equals("ftps"))
			{
				FtpsFileSystemConfigBuilder cfg=FtpsFileSystemConfigBuilder.getInstance();
				cfg.setPassiveMode(fsoptions, false);
				cfg.setUserDirIsRoot(fsoptions, false);
				if(encoding!=null && !encoding.trim().isEmpty())
					cfg.setControlEncoding(fsoptions, encoding);				
			}				
		}
		catch(Throwable e)
		{			
		}	
		
		try
		{
			VFSLib lib=VFSLib.getSharedInstance();
			if(protocol.equals(lib.getSchemeDropbox()))
			{
				DbxFileSystemConfigBuilder cfg=DbxFileSystemConfigBuilder.getSharedInstance();
				cfg.setChunkSize(fsoptions, 4096);
			}
			else
			if(protocol.equals(lib.getSchemeGoogleDrive()))
			{
				GDriveFileSystemConfigBuilder cfg=GDriveFileSystemConfigBuilder.getSharedInstance();
				cfg.setUseTrash(fsoptions, true);
			}
			else
			if(protocol.equals(lib.getSchemeAmazonS3()))
			{
			}			
		}
		catch(Throwable e)
		{
		}
		
		return fsoptions;
	}
	
	/**
	 * Checks if there is other connection with the same protocol and user.
	 * 
	 * @param connections - the search list
	 * 
	 * @return true if unique otherwise false
	 * 
	 * @throws NullPointerException if the specified list is null
	 */
	public boolean checkUniqueUser(Vector connections)
		throws NullPointerException
	{
		if(connections==null)
			throw new NullPointerException();
		
		try
		{
			String user=getUser("");
			String protocol=getProtocol("");
			
			for(Object obj:connections)
			{
				VFSConnection conn=(VFSConnection)obj;
				if(conn==this)
					continue;
				
				if(conn.getID("").equals(getID("")))
					continue;
				
				if(protocol.equals(conn.getProtocol("")) &&
						user.equals(conn.getUser("")))
				{
					return false;
				}
			}
			
			return true;
		}
		catch(Exception e)
		{
			return false;
		}		
	}
	
	/**
	 * Checks if there is other connection with the same name.
	 * 
	 * @param connections - the search list
	 * 
	 * @return true if unique otherwise false
	 * 
	 * @throws NullPointerException if the specified list is null
	 */
	public boolean checkUniqueName(Vector connections)
		throws NullPointerException
	{
		if(connections==null)
			throw new NullPointerException();
		
		try
		{
			String cname=getName("");
			
			for(Object obj:connections)
			{
				VFSConnection conn=(VFSConnection)obj;
				if(conn==this)
					continue;
				
				if(conn.getID("").equals(getID("")))
					continue;
				
				if(cname.equals(conn.getName("")))
				{
					return false;
				}
			}
			
			return true;
		}
		catch(Exception e)
		{
			return false;
		}		
	}
}
