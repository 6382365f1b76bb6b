package com.lf.vfslib.s3;

import com.amazonaws.services.s3.model.PutObjectRequest;

/**
  * Uploads an object in the background
  */
class PutObjectRunnable implements Runnable {

  final S3FileObject owner;
  final S3ClientWrapper client;
  final PutObjectRequest request;

  PutObjectRunnable(S3FileObject aOwner, S3ClientWrapper aClient, PutObjectRequest aRequest) {
    owner = aOwner;
    client = aClient;
    request = aRequest;
  }

  /**
   * Does the work.
   */
  @Override
  public void run() {
    try {
      // Upload exceptions are dropped here, so they do not reach whoever writes to or closes the
      // output stream.
      client.s3Client.putObject(request);
    } catch (Exception e) {
      // Ignore
    }
  }

}
