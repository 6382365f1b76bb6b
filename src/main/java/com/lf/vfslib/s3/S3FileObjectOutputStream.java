package com.lf.vfslib.s3;

import java.io.OutputStream;

import org.apache.commons.vfs2.util.MonitorOutputStream;

/**
  * MonitorOutputStream which works with S3ClientWrapper
  */
class S3FileObjectOutputStream extends MonitorOutputStream {

  private S3ClientWrapper client = null; // S3ClientWrapper
  private Thread requester = null; // Runs client.putObject(...)
  final S3FileObject owner;

  /**
   * Creates the "listening" MonitorOutputStream
   * @param aOwner Owner object
   * @param aClient S3ClientWrapper object
   * @param anOutputStream Underlying OutputStream
   * @param aRequester Thread running client.putObject(...)
   */
  public S3FileObjectOutputStream(S3FileObject aOwner, S3ClientWrapper aClient, OutputStream anOutputStream, Thread aRequester) {
    super(anOutputStream);
    owner = aOwner;
    client = aClient;
    requester = aRequester;
  }

  /**
   * Waits for the upload to finish and releases the S3ClientWrapper object
   */
  protected void onClose() {
    // Joining first makes sure the upload has finished using the client before it is returned to
    // the pool. An interrupt while waiting is ignored.
    try { requester.join(); } catch (Exception e) { }
    owner.fileSystem.putClient(client);
  }

}
