package com.lf.vfslib.s3;

import com.amazonaws.services.s3.model.PutObjectRequest;

/**
  * Uploads an object in the background
  */
class PutObjectRunnable implements Runnable {

  final S3FileObject owner;
  final S3ClientWrapper client;
  final PutObjectRequest request;
  Exception failure; // The upload's exception, thrown to the writer when it closes the stream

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
      client.s3Client.putObject(request);
    } catch (Exception e) {
      failure = e;
    }
  }

}
