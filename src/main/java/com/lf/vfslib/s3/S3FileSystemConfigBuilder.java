package com.lf.vfslib.s3;

import com.lf.vfslib.VFSLib;

import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemOptions;

/**
 * Definition of configuration parameters used by the Amazon S3 File Provider.
 */
public class S3FileSystemConfigBuilder extends FileSystemConfigBuilder {

  /**
   * The shared instance of the builder.
   */
  protected static S3FileSystemConfigBuilder sharedInstance = null;

  /**
   * Parameter name of the account/user's display name.
   */
  public final static String DISPLAY_NAME = S3FileSystemConfigBuilder.class.getName() + ".DISPLAY_NAME";

  /**
   * Parameter name of the access key id.
   */
  public final static String ACCESS_KEY_ID = S3FileSystemConfigBuilder.class.getName() + ".ACCESS_KEY_ID";

  /**
   * Parameter name of the secret key.
   */
  public final static String SECRET_KEY = S3FileSystemConfigBuilder.class.getName() + ".SECRET_KEY";

  /**
   * Parameter name of the bucket.
   */
  public final static String BUCKET_NAME = S3FileSystemConfigBuilder.class.getName() + ".BUCKET_NAME";

  /**
   * Parameter name of the flag that makes the bucket the host of the URI.
   */
  public final static String USE_BUCKET_URI = S3FileSystemConfigBuilder.class.getName() + ".USE_BUCKET_URI";

  /**
   * Reference to the VFS lib instance.
   */
  protected VFSLib vfsLib = null;

  /**
   * Default constructor.
   */
  public S3FileSystemConfigBuilder() {
    this(null);
  }

  /**
   * Constructor that accepts a reference to a VFS lib instance.
   */
  public S3FileSystemConfigBuilder(VFSLib vfsLib) {
    // The prefix names this builder's options within the base class.
    super("s3.");
    // A null library falls back to the shared instance.
    this.vfsLib = vfsLib != null ? vfsLib : VFSLib.getSharedInstance();
  }

  /**
   * Returns the shared instance of this configuration builder.
   */
  public synchronized static S3FileSystemConfigBuilder getSharedInstance() {
    // The method is synchronized, so concurrent first calls still create only one builder.
    if (sharedInstance == null) {
      sharedInstance = new S3FileSystemConfigBuilder();
    }
    return sharedInstance;
  }

  @Override
  protected Class getConfigClass() {
    // Options are stored under this class, so they apply to S3FileSystem and stay apart from other
    // schemes' options in the same FileSystemOptions.
    return S3FileSystem.class;
  }

  public void setAccountDisplayName(FileSystemOptions fileSystemOptions, String displayName) {
    super.setParam(fileSystemOptions, DISPLAY_NAME, displayName);
  }

  public String getAccountDisplayName(FileSystemOptions fileSystemOptions) {
    // The setter stores a String, so the cast holds for values set through it.
    return (String) super.getParam(fileSystemOptions, DISPLAY_NAME);
  }

  public void setAccessKeyID(FileSystemOptions fileSystemOptions, String accessKeyID) {
    super.setParam(fileSystemOptions, ACCESS_KEY_ID, accessKeyID);
  }

  public String getAccessKeyID(FileSystemOptions fileSystemOptions) {
    return (String) super.getParam(fileSystemOptions, ACCESS_KEY_ID);
  }

  public void setSecretKey(FileSystemOptions fileSystemOptions, String secretKey) {
    super.setParam(fileSystemOptions, SECRET_KEY, secretKey);
  }

  public String getSecretKey(FileSystemOptions fileSystemOptions) {
    return (String) super.getParam(fileSystemOptions, SECRET_KEY);
  }

  public void setBucketName(FileSystemOptions fileSystemOptions, String bucketName) {
    super.setParam(fileSystemOptions, BUCKET_NAME, bucketName);
  }

  public String getBucketName(FileSystemOptions fileSystemOptions) {
    return (String) super.getParam(fileSystemOptions, BUCKET_NAME);
  }

  public void setUseBucketURI(FileSystemOptions fileSystemOptions, boolean useBucketURI) {
    // The flag is stored boxed. The getter returns null when it was never set, so callers must
    // treat null themselves.
    super.setParam(fileSystemOptions, USE_BUCKET_URI, Boolean.valueOf(useBucketURI));
  }

  public Boolean getUseBucketURI(FileSystemOptions fileSystemOptions) {
    return super.getBoolean(fileSystemOptions, USE_BUCKET_URI);
  }
}
