package com.lf.vfslib.s3;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.vfs2.util.MonitorOutputStream;

/**
  * MonitorOutputStream which works with S3ClientWrapper
  */
class S3FileObjectOutputStream extends MonitorOutputStream {

  private S3ClientWrapper client = null; // S3ClientWrapper
  private Thread requester = null; // Runs client.putObject(...)
  private PutObjectRunnable upload = null; // What requester runs; holds its failure
  final S3FileObject owner;

  /**
   * Creates the "listening" MonitorOutputStream
   * @param aOwner Owner object
   * @param aClient S3ClientWrapper object
   * @param anOutputStream Underlying OutputStream
   * @param aRequester Thread running client.putObject(...)
   * @param anUpload PutObjectRunnable run by aRequester
   */
  public S3FileObjectOutputStream(S3FileObject aOwner, S3ClientWrapper aClient, OutputStream anOutputStream, Thread aRequester, PutObjectRunnable anUpload) {
    super(anOutputStream);
    owner = aOwner;
    client = aClient;
    requester = aRequester;
    upload = anUpload;
  }

  /**
   * Waits for the upload to finish, releases the S3ClientWrapper object and throws the upload's failure
   */
  protected void onClose() throws IOException {
    // Joining first makes sure the upload has finished using the client before it is returned to
    // the pool. An interrupt while waiting is ignored.
    try { requester.join(); } catch (Exception e) { }
    owner.fileSystem.putClient(client);
    if (upload.failure != null) throw new IOException(upload.failure.getMessage(), upload.failure);
  }

}
