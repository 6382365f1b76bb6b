/*
 * Holds one connected Amazon S3 client together with the root name, options and library object it
 * was made for, and pools such holders through the shared ClientPool. getS3ClientWrapper first
 * asks the pool for a free wrapper under the ID built by getClientURLID, and only builds, connects
 * and registers a new one when none is returned; unlockS3ClientWrapper hands a wrapper back. The
 * same ID serves as toString and getURLID, so it is the pool key.
 */
package com.lf.vfslib.s3;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.ClientPool;
import com.lf.vfslib.net.ClientWrapper;

import java.beans.Beans;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.GenericFileName;

/**
  * Wrapps S3Client into ClientWrapper
  */

public class S3ClientWrapper implements ClientWrapper {

  protected GenericFileName root        = null;
  protected FileSystemOptions fileSystemOptions  = null;
  protected VFSLib vfsLib               = null;
  protected S3FileProvider provider         = null;
  /**
   * Set once by createClient; the S3 classes of this package call it directly.
   */
  protected AmazonS3Client s3Client         = null;

  /**
    * Constructor
    * @throws InstantiationException This constructor is intended to be used only by the Swing/AWT UI builders. This exception will be thrown if anybody else uses it.
    */
  public S3ClientWrapper() throws InstantiationException {      
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");    // Useful if the class is used as a bean.
    }
  }

  /**
    * Constructor
    */
  S3ClientWrapper(GenericFileName aRootName, FileSystemOptions aFileSystemOptions, VFSLib aVfsLib, S3FileProvider aProvider) throws FileSystemException {      
    root              = aRootName;
    fileSystemOptions = aFileSystemOptions;
    vfsLib            = aVfsLib != null ? aVfsLib : VFSLib.getSharedInstance();
    provider          = aProvider;
    // Connects at construction, so a wrapper that was built holds a client that passed the bucket
    // probe.
    createClient();
  }

  /**
    * Creates new S3 client
    */
  protected void createClient() throws FileSystemException {
    try {

      S3FileSystemConfigBuilder configBuilder = S3FileSystemConfigBuilder.getSharedInstance();

      String accessId = configBuilder.getAccessKeyID(fileSystemOptions);
      String secretKey = configBuilder.getSecretKey(fileSystemOptions);

      BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessId, secretKey);
      s3Client = S3ClientFactory.createClient(root, fileSystemOptions, awsCredentials, vfsLib);

      // The getObject call below with an empty key serves as the connection probe; any exception
      // from it or from the lines above becomes the CONNECT_ERROR failure.
      String bucketName = configBuilder.getBucketName(fileSystemOptions);

      // Testing bucket exists...

      s3Client.getObject(bucketName, "");

    } catch (Exception e) {
      String userTxt = VFSLibSettings.getUserText(S3ClientWrapper.class, "CONNECT_ERROR");
      // The %server% placeholder in the user text is replaced by the root name, and the cause is
      // kept.
      throw new FileSystemException(userTxt.replaceAll("(%server%)", String.valueOf(root)), root, e);
    }
  }

  /**
    * Returns client object
    * @return S3 client
    */
  protected AmazonS3Client getClient() {
    return s3Client;
  }

  /**
    * Closes client
    */
  public boolean disconnectClient() {
    // Nothing is closed here; returning true reports success to the caller.
    return true;
  }

  /**
    * Identification string
    */
  public String getURLID() {
    return String.valueOf(this);
  }

  //--- Pooling static methods

  /**
    * Gets S3ClientWrapper
    */
  public static S3ClientWrapper getS3ClientWrapper(GenericFileName aRootName, FileSystemOptions aFileSystemOptions, VFSLib aVfsLib, S3FileProvider aProvider) throws FileSystemException {
    if (aVfsLib == null) aVfsLib = VFSLib.getSharedInstance();
    ClientPool cp = ClientPool.getSharedInstance();
    try {
      // Pool errors are printed and fall through to building a new wrapper, the same as when the
      // pool returns nothing.
      ClientWrapper cw = cp.getFreeClient(getClientURLID(aRootName, aFileSystemOptions, aVfsLib));
      if (null != cw) {
        return (S3ClientWrapper)cw;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    S3ClientWrapper wrapper = new S3ClientWrapper(aRootName, aFileSystemOptions, aVfsLib, aProvider);
    // New wrappers are registered so later calls with the same ID can reuse them.
    cp.addClient(wrapper);
    return wrapper;
  }

  /**
    * Releases the S3ClientWrapper
    */
  public static void unlockS3ClientWrapper(S3ClientWrapper aClientWrapper) {
    ClientPool cp = ClientPool.getSharedInstance();
    cp.unlockClient(aClientWrapper);
  }

  /**
    * String representation of this service
    */
  public String toString() {
    return getClientURLID(root, fileSystemOptions, vfsLib);
  }

  /**
    * Identification string 
    */
  public static String getClientURLID(GenericFileName aRootName, FileSystemOptions aFileSystemOptions, VFSLib aVfsLib) {
    if (null == aVfsLib) aVfsLib = VFSLib.getSharedInstance();
    String name = S3FileSystemConfigBuilder.getSharedInstance().getAccountDisplayName(aFileSystemOptions);
    if (null == name) name = "anonymous";
    return aVfsLib.getSchemeAmazonS3() + "://" + name + '@' + aRootName.getHostName();
  }

}
