package com.lf.vfslib.net;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.ClassUtils;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.dropbox.DbxFileSystemConfigBuilder;
import com.lf.vfslib.gdrive.GDriveFileSystemConfigBuilder;
import com.lf.vfslib.s3.S3FileSystemConfigBuilder;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.apache.commons.vfs2.impl.StandardFileSystemManager;
import org.apache.commons.vfs2.operations.FileOperationProvider;
import org.apache.commons.vfs2.provider.FileProvider;
import org.apache.commons.vfs2.provider.LocalFileProvider;
import org.apache.commons.vfs2.provider.smb.SmbFileProvider;

public class VFSFileSystemManager extends StandardFileSystemManager implements ProjectUnit
{
	//~ Instance fields ................................................................................................
	
	protected Vector connections= null;
	
	//~ Constructors ...................................................................................................
	
	/**
	 * Constructor
	 */
	public VFSFileSystemManager()
	{
		// The resource name is looked up relative to the StandardFileSystemManager package, so
		// this loads the providers.xml shipped beside that class. If it is not found, the other
		// constructor throws NullPointerException before its try block, so the error reaches the
		// caller.
		this(StandardFileSystemManager.class.getResource("providers.xml"));

		try
		{
			// This probes for the jcifs library: without it, ClassNotFoundException is caught
			// below and "smb" stays unregistered. The delegated constructor makes the same
			// attempt, and any exception from this second registration is swallowed here.
			Class.forName("jcifs.smb.SmbException");
			
			super.addProvider("smb", new SmbFileProvider());
		}
		catch(Exception e)
		{
			// SMB support is optional
		}
	}
	/**
	 * Constructor
	 */
	public VFSFileSystemManager(URL url)
	{
		if (url==null) throw new NullPointerException();
		
		// The list is created before the try block, so it exists even when init() fails.
		// setConnections rejects null, so later code can use it without a null check.
		this.connections=new Vector(0);

		try
		{
			// use the classloader of StandardFileSystemManager
			super.setClassLoader(Class.forName("org.apache.commons.vfs2.impl.StandardFileSystemManager").getClassLoader());
			// The configuration must be set before init(), which reads it to register the
			// providers.
			super.setConfiguration(url);
			super.init();
			
			try
			{
				Class.forName("jcifs.smb.SmbException");
				
				super.addProvider("smb", new SmbFileProvider());
			}
			catch(Exception e)
			{
				// SMB support is optional
			}
		}
		catch(Exception e)
		{
			// Failures in configuration or init are only printed, so the object may be built
			// without a working set of providers.
			e.printStackTrace();
		}
	}

	//~ Methods ........................................................................................................
	
	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();
		
		// The connections are cleared and the manager is closed during finalization. Close errors
		// are ignored so that finalization completes.
		if(this.connections!=null) this.connections.removeAllElements();
		
        try { super.close(); } catch(Exception e) { }
	}
	
	/**
	 * Reads the providers map of the superclass via reflection
	 */
	public Map getProviders()
	{
		// This reads a field declared on DefaultFileSystemManager through reflection. It returns
		// null if that fails, and getProvider then also returns null because the
		// NullPointerException is caught.
		try { return (Map)ClassUtils.getFieldValue(this,DefaultFileSystemManager.class, "providers"); } catch(Exception e) { return null; }
	}
	
	/**
	 * Looks up the provider for the scheme in the providers map
	 */
	public FileProvider getProvider(String scheme)
	{
		try { return (FileProvider)getProviders().get(scheme); } catch(Exception e) { return null; }
	}
	
	/**
	 * Removes the entry for the scheme from the providers map
	 */
	public FileOperationProvider removeOperationProvider(String scheme)
	{
		try { return (FileOperationProvider)getProviders().remove(scheme); } catch(Exception e) { return null; }
	}

	/**
	 * Resolves the uri after adding missing credentials from the best matching connection
	 */
	public FileObject resolveFile(String uri) throws FileSystemException
	{
		return resolveFile(uri, (VFSConnection)null);
	}
	/**
	 * Resolves the uri after adding missing credentials from the given or best matching connection
	 */
	public FileObject resolveFile(String uri, VFSConnection connection) throws FileSystemException
	{
		// This only prints a stack trace as a warning and still resolves the file. Only "file:/"
		// URIs are exempt.
		if (!uri.startsWith("file:/") && SwingUtilities.isEventDispatchThread())
		{
			(new Throwable("Network files must not be resolved from EDT!")).printStackTrace();
		}
		
		// An explicit connection takes precedence. Otherwise the first matching connection is
		// used, or scheme defaults, and the options may be null.
		FileSystemOptions options=(connection!=null ? connection.getFileSystemOptions() : getBestFileSystemOptions(uri));
		
		return super.resolveFile(VFSUtils.addMissingCredentials(uri, (connection!=null ? connection : getBestConnection(uri))), options);
	}
	
	/**
	 * Resolves the uri after adding missing credentials from the best matching connection
	 */
	public FileObject resolveFile(String uri, FileSystemOptions opts) throws FileSystemException
	{
		return resolveFile(uri, opts, null);
	}
	/**
	 * Resolves the uri after adding missing credentials from the given or best matching connection
	 */
	public FileObject resolveFile(String uri, FileSystemOptions opts, VFSConnection connection) throws FileSystemException
	{
		if (!uri.startsWith("file:/") && SwingUtilities.isEventDispatchThread())
		{
			(new Throwable("Network files must not be resolved from EDT!")).printStackTrace();
		}
		
		// The caller's opts are passed on unchanged. The connection only supplies missing
		// credentials.
		return super.resolveFile(VFSUtils.addMissingCredentials(uri, (connection!=null ? connection : getBestConnection(uri))), opts);  
	}
	
	/**
	 * Resolves the uri relative to the local file
	 */
	public FileObject resolveFile(File file, String fileURI) throws FileSystemException
	{
		return resolveFile(file, fileURI, null);
	}
	/**
	 * Resolves the uri relative to the local file, using the local file provider of the superclass
	 */
	public FileObject resolveFile(File file, String fileURI, VFSConnection connection) throws FileSystemException
	{
		FileSystemOptions options=(connection!=null ? connection.getFileSystemOptions() : getBestFileSystemOptions(fileURI));
		String uri=VFSUtils.addMissingCredentials(fileURI, (connection!=null ? connection : getBestConnection(fileURI)));
		
		try
		{
			// The method is looked up on DefaultFileSystemManager itself, because
			// getDeclaredMethod does not search superclasses. Any reflection failure is rethrown
			// as FileSystemException.
			Method m=DefaultFileSystemManager.class.getDeclaredMethod("getLocalFileProvider");
			m.setAccessible(true);

			LocalFileProvider localProvider=(LocalFileProvider)m.invoke(this);
			return super.resolveFile(localProvider.findLocalFile(file), uri, options);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			throw new FileSystemException(e);
		}
	}
	
	/**
	 * Resolves the uri relative to the base file after adding missing credentials from the best matching connection
	 */
	public FileObject resolveFile(FileObject baseFile, String uri) throws FileSystemException
	{
		return resolveFile(baseFile, uri, (VFSConnection)null);
	}
	/**
	 * Resolves the uri relative to the base file after adding missing credentials from the given or best matching connection
	 */
	public FileObject resolveFile(FileObject baseFile, String uri, VFSConnection connection) throws FileSystemException
	{
		// String.valueOf turns a null baseFile into "null", so that case also triggers the EDT
		// warning instead of failing here.
		if (!String.valueOf(baseFile).startsWith("file:/") && SwingUtilities.isEventDispatchThread())
		{
			(new Throwable("Network files must not be resolved from EDT!")).printStackTrace();
		}
		
		FileSystemOptions options=(connection!=null ? connection.getFileSystemOptions() : getBestFileSystemOptions(uri));
		return super.resolveFile(baseFile, VFSUtils.addMissingCredentials(uri, (connection!=null ? connection : getBestConnection(uri))), options);  
	}

	// generic methods
	
	public Vector getConnections()
	{
		return this.connections;
	}
	public void setConnections(Vector connections)
	{
		if (connections==null) throw new NullPointerException();
		
		this.connections=connections;
	}
	public void addConnection(VFSConnection conn)
	{
		if (conn==null) throw new NullPointerException();
		
		this.connections.addElement(conn);
	}
	
	/**
	 * The first match wins and order follows findVFSConnections. Returns null when nothing
	 * matches.
	 */
	public VFSConnection getBestConnection(String uri)
	{
		VFSConnection[] conns=VFSUtils.findVFSConnections(this, uri);
		
		VFSConnection conn=null;
		
		if (conns.length>=1)
		{
			String uri2=VFSUtils.getDisplayURIUsernameOnly(uri, conns[0]);
			
			CommonsContext.logMessage(Level.FINE, "Using first-best configured connection "+conns[0].getName("?")+" for uri="+uri2);
			
			conn=conns[0];
		}
		
		return conn;
	}

	protected FileSystemOptions getBestFileSystemOptions(String uri)
	{
		VFSConnection[] conns=VFSUtils.findVFSConnections(this, uri);
		
		FileSystemOptions options=null;
		
		if (conns.length>=1)
		{
			String uri2=VFSUtils.getDisplayURIUsernameOnly(uri, conns[0]);
			
			CommonsContext.logMessage(Level.FINE, "Using first-best configured connection options "+conns[0].getName("?")+" for uri="+uri2);
			
			options=conns[0].getFileSystemOptions();
		}
		else
		{
			// With no matching connection, defaults come from the URI scheme. An unparsable URI
			// leaves the options null.
			try { options=VFSConnection.getDefaultFileSystemOptions(new VFSURI(uri).getScheme(), null); } catch(Exception e) { }
		}
		
		return options;
	}
	
	// ProjectUnit methods
	
	/**
	 * @see com.lf.commons.model.ProjectUnit#configureUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
	 */
	public void configureUnit(String unitId,PropertyConfiguration config)
	{
		// Existing connections are cleared first, so a configuration with no entries leaves the
		// list empty.
		this.connections.removeAllElements();

		String key=unitId+":connections";
				
		int count=config.getIntOrDefault(key+".count",0);
		
		// A count of 0 or a missing count under the unit key falls back to the shared
		// "VFS:connections" entries.
		if (count==0)
		{
			// fall back to the VFS:connections key
			key="VFS:connections";
			
			count=config.getIntOrDefault(key+".count",0);
		}
		
		for(int i=0;i<count;i++)				
		{
			// Entries are 1-based. For unitId "u" the second connection is read from
			// "u:connections.2." and its options from "u:connections.2.options".
			PropertyConfiguration connCfg=(PropertyConfiguration)config.getValueOrDefault(key+'.'+(i+1)+'.', PropertyConfiguration.class, null);
			
			if (connCfg!=null)
			{
				String connId=(String)connCfg.getValueOrDefault("VAR_CONNECTION_ID", String.class, null);

				// An entry without a connection id or protocol is skipped silently, so fewer
				// connections than count may be loaded.
				if (connId!=null)
				{
					String scheme=(String)connCfg.getValueOrDefault("VAR_PROTOCOL", String.class, null);
					
					if (scheme!=null)
					{
						FileSystemOptions fileSystemOptions=(FileSystemOptions)config.getValueOrDefault(key+'.'+(i+1)+".options", FileSystemOptions.class, null);
						
						// Stored options take precedence. Defaults for the scheme are used only
						// when none were saved.
						if (fileSystemOptions==null) fileSystemOptions=VFSConnection.getDefaultFileSystemOptions(scheme, null);

						VFSConnection conn=VFSConnection.createConnection(this, scheme, connId, connCfg, fileSystemOptions);
					
						this.connections.addElement(conn);
					}
				}
			}
		}
	}
	/**
	 * @see com.lf.commons.model.ProjectUnit#storeUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
	 */
	public void storeUnit(String unitId,PropertyConfiguration config)
	{
		// The count written here is the full list size and indexes start at 1, matching what
		// configureUnit reads back.
		int count=this.connections.size();

		VFSLib lib=VFSLib.getSharedInstance();

		String key=unitId+":connections";
				
		config.setInt(key+".count",count);

		for(int i=0;i<count;i++)				
		{
			VFSConnection curConn=(VFSConnection)this.connections.elementAt(i);
			
			PropertyConfiguration connCfg=curConn.getCache();
			
			// If save passwords disabled, then remove passwords from config
			
			boolean savePasswords=connCfg.getBooleanOrDefault("PARAM_SAVE_PWD", false);
			
			// Unless saving passwords is enabled, the password is blanked in a copy of the
			// connection's own cache before it is stored.
			if (!savePasswords)
			{
				if (connCfg.containsKey("PARAM_USER_PWD"))
				{
					String pwd=(String)connCfg.getValueOrDefault("PARAM_USER_PWD", String.class, "");
					
					if (pwd.length()>0)
					{
						connCfg=new PropertyConfiguration();
						ConfigUtils.copyConfig(curConn.getCache(), connCfg);
						connCfg.put("PARAM_USER_PWD", "");
					}
				}
			}
			
			config.setObject(key+'.'+(i+1)+'.', connCfg);

			// The options are taken after connCfg is stored, and secrets are cleared from a copy
			// of them only when passwords are not saved.
			FileSystemOptions options=((VFSConnection)this.connections.elementAt(i)).getFileSystemOptions();

			if (!savePasswords)
			{
				if (options!=null) options=(FileSystemOptions)options.clone();
				
				String scheme=curConn.getProtocol("");
				
				// Only the Dropbox and Google Drive access tokens and the S3 secret key are
				// cleared. Other schemes keep their options as they are.
				if (scheme.equals(lib.getSchemeDropbox())) { DbxFileSystemConfigBuilder.getSharedInstance().setAccessToken(options, ""); }
				if (scheme.equals(lib.getSchemeGoogleDrive())) { GDriveFileSystemConfigBuilder.getSharedInstance().setAccessToken(options, ""); }
				if (scheme.equals(lib.getSchemeAmazonS3())) { S3FileSystemConfigBuilder.getSharedInstance().setSecretKey(options, ""); }
			}
		
			config.setObject(key+'.'+(i+1)+".options", options);
		}
	}
	/**
	 * @see com.lf.commons.model.ProjectUnit#unitRegistered(com.lf.commons.model.AbstractProject, java.lang.String)
	 */
	public void unitRegistered(AbstractProject project,String unitId)
	{
	}
	/**
	 * @see com.lf.commons.model.ProjectUnit#unitUnregistered(com.lf.commons.model.AbstractProject, java.lang.String)
	 */
	public void unitUnregistered(AbstractProject project,String unitId)
	{	
	}	

	/**
	 * @param monitored the monitored to set
	 */
	public void setMonitored(boolean monitored)
	{
		this.monitored=monitored;
	}

	/**
	 * @param mainWindow the mainWindow to set
	 */
	public void setMainWindow(JFrame mainWindow)
	{
		this.mainWindow=mainWindow;
	}

	/**
	 * @param autoWarnSeconds the autoWarnSeconds to set
	 */
	public void setAutoWarnSeconds(int autoWarnSeconds)
	{
		this.autoWarnSeconds=autoWarnSeconds;
	}
	
	// instance variables ...............................................................................................
	
	protected boolean monitored=false;
	
	protected JFrame mainWindow=null;
	/**
	 * Seconds value used when nothing sets it. It defaults to 5.
	 */
	protected int autoWarnSeconds=5;
}
