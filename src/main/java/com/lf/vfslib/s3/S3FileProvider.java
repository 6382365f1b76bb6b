/*
 * Registers Amazon S3 with Commons VFS: the constructor accepts only a non-null library object,
 * only when VFSLib.addProviderAmazonS3 is on the call stack, and only after that library's license
 * manager accepts this provider. Each new file system first gets a pooled client wrapper, which
 * connects and probes the bucket, and hands it back to the pool before the S3FileSystem is built.
 */
package com.lf.vfslib.s3;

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
  * Provider for Amazon S3
  */

public final class S3FileProvider extends AbstractOriginatingFileProvider {
  
  /**
   * The library object passed to every client wrapper and file system this provider creates.
   */
  private VFSLib vfsLib = null;

  /**
    * Constructor
    * @throws InstantiationException Always; use the constructor taking a VFSLib instead.
    */
  public S3FileProvider() throws InstantiationException {
    throw new InstantiationException("Do not use this constructor!");
  }

  /**
    * Constructor
    */
  public S3FileProvider(VFSLib aVFSLib) {
    if (null == aVFSLib) throw new NullPointerException(); // Strict check
    // Construction outside VFSLib.addProviderAmazonS3 is logged as VFSLIB-0025 and rejected.
    if (!CommonUtils.isMethodOnStack(VFSLib.class, "addProviderAmazonS3")) {
      Level severe = Level.SEVERE;
      VFSLibSettings.logMessage("VFSLIB-0025", severe);
      throw new IllegalArgumentException(VFSLibSettings.getUserMessage("VFSLIB-0025"));
    }
    // Let the license manager of the VFSLib object check this provider
    try {
    // Reads the library's private licenseManager field and calls its checkLicense(Object) method
    // with this provider; any Throwable on the way, including one from the check itself, becomes
    // an IllegalStateException carrying only its message.
    Field licenseManager = VFSLib.class.getDeclaredField("licenseManager");
    licenseManager.setAccessible(true);
    Object lm = licenseManager.get(aVFSLib);
    Method checkLicense = lm.getClass().getDeclaredMethod("checkLicense", new Class[]{Object.class});
    checkLicense.setAccessible(true);
    checkLicense.invoke(lm, new Object[]{this});
    } catch (Throwable t) { // Catch all problems
      throw new IllegalStateException(t.getMessage());
    }    
    vfsLib = aVFSLib;
    // Fields are set only once every check has passed.
    setFileNameParser(S3FileNameParser.getSharedInstance());
  }

  /**
    * Creates the FileSystem
    */
  protected FileSystem doCreateFileSystem(FileName aRootName, FileSystemOptions aFileSystemOptions) throws FileSystemException {
    GenericFileName rootName = (GenericFileName)aRootName;
    // Getting and at once unlocking a wrapper makes connection or bucket errors surface here as
    // FileSystemException, and hands the connected wrapper back to the pool.
    S3ClientWrapper instance = S3ClientWrapper.getS3ClientWrapper(rootName, aFileSystemOptions, vfsLib, this);
    S3ClientWrapper.unlockS3ClientWrapper(instance);
    return new S3FileSystem(rootName, aFileSystemOptions, vfsLib, this);
  }

  /**
    * Obtain the builder for configuring the filesystem
    */
  public FileSystemConfigBuilder getConfigBuilder() {
    return S3FileSystemConfigBuilder.getSharedInstance();
  }

  /**
   * Eleven capabilities shared by all instances; the unmodifiable view keeps callers from changing
   * the set.
   */
  protected static final Collection capabilities = Collections.unmodifiableCollection(Arrays.asList(new Capability[] { // Reading and Writing file objects
    Capability.CREATE,
    Capability.DELETE, 
    Capability.GET_LAST_MODIFIED, 
    Capability.GET_TYPE,
    Capability.LIST_CHILDREN,
    Capability.RANDOM_ACCESS_READ,
    Capability.READ_CONTENT,
    Capability.RENAME,
    Capability.SET_LAST_MODIFIED_FILE,
    Capability.URI, // Obtaining a URI
    Capability.WRITE_CONTENT
  }));

  /**
    * Obtain the capabilities of the provider/filesystem 
    */
  public Collection getCapabilities() {
    return capabilities;
  }

}
