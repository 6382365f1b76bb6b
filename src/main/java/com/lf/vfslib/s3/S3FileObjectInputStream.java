package com.lf.vfslib.s3;

import java.io.InputStream;

import org.apache.commons.vfs2.util.MonitorInputStream;

/**
  * MonitorInputStream which works with S3ClientWrapper
  */
class S3FileObjectInputStream extends MonitorInputStream {

  private S3ClientWrapper client = null; // S3ClientWrapper
  final S3FileObject owner;

  /**
   * Creates MonitorInputStream
   * @param aOwner Owner object
   * @param aClient S3ClientWrapper object
   * @param aInputStream Underlying InputStream
   */
  public S3FileObjectInputStream(S3FileObject aOwner, S3ClientWrapper aClient, InputStream aInputStream) {
    super(aInputStream);
    owner = aOwner;
    client = aClient;
  }

  /**
   * Called to release S3ClientWrapper object
   */
  protected void onClose() {
    // Closing the stream returns the pooled client; the client stays checked out until then.
    owner.fileSystem.putClient(client);
  }

}
