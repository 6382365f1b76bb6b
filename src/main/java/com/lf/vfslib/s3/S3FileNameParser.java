package com.lf.vfslib.s3;

import org.apache.commons.vfs2.provider.HostFileNameParser;

/**
 * Parses the URIs of this file system into GenericFileName instances (scheme://user@host/path).
 */
public class S3FileNameParser extends HostFileNameParser {

  private static final S3FileNameParser sharedInstance = new S3FileNameParser();

  /**
   * The file systems have no default port.
   */
  public S3FileNameParser() {
    super(-1);
  }

  /**
   * Returns the single parser built when the class loads; all callers share it.
   */
  public static S3FileNameParser getSharedInstance() {
    return sharedInstance;
  }
}
