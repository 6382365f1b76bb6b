package com.lf.vfslib.s3;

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
 * FileSystem implementation of the Amazon S3 VFS.
 */
public class S3FileSystem extends AbstractFileSystem implements FileSystem {

  /**
   * Reference to the VFS library instance.
   */
  protected VFSLib vfsLib = null;

  /**
   * The FileProvider.
   */
  protected S3FileProvider provider = null;

  /**
   * Constructor.
   */
  protected S3FileSystem(GenericFileName rootname, FileSystemOptions opts, VFSLib vfslib, S3FileProvider provider) {
    // The null parent layer means this file system is not nested inside another file.
    super(rootname, null, opts);
    // A null library falls back to the shared instance.
    vfsLib = vfslib != null ? vfslib : VFSLib.getSharedInstance();
    this.provider = provider;
  }

  /**
   * Returns a locked client wrapper; hand it back through putClient. The file object's callers
   * declare no checked exception, so a failed connection is thrown unchecked.
   */
  protected S3ClientWrapper getClient() {
    try {
      return S3ClientWrapper.getS3ClientWrapper((GenericFileName) getRootName(), getFileSystemOptions(), vfsLib, provider);
    } catch (FileSystemException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * Un-locks a client wrapper.
   */
  protected void putClient(S3ClientWrapper wrapper) {
    S3ClientWrapper.unlockS3ClientWrapper(wrapper);
  }

  @Override
  protected void addCapabilities(Collection caps) {
    // The capabilities come from the provider's static set, the same for every instance.
    caps.addAll(S3FileProvider.capabilities);
  }

  @Override
  protected FileObject createFile(AbstractFileName name) throws FileSystemException {
    return new S3FileObject(name, this);
  }

  @Override
  public double getLastModTimeAccuracy() {
    // Modification times less than 1000 ms apart count as equal when VFS compares them.
    return 1000;		// Granularity of 1 second.
  }

  /**
   * Returns a reference to the VFS library instance.
   */
  public VFSLib getVFSLib() {
    return this.vfsLib;
  }
}
