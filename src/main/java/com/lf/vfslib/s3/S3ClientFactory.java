package com.lf.vfslib.s3;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.lf.vfslib.VFSLib;

import java.beans.Beans;

import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.GenericFileName;

/**
  * S3ClientFactory creates new Amazon S3 client object
  */
public class S3ClientFactory {

  // Change the return type and implementation of the createClient(...) method to fit it to your needs.

  /**
    * Constructor
    */
  public S3ClientFactory() throws InstantiationException {    
    // Construction is allowed only at design time; the factory itself is used through its static
    // createClient method.
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!"); // Useful if the factory is used as a bean.
    }
  }

  /**
    * Creates S3 client
    */
  public static AmazonS3Client createClient(GenericFileName aRootName, FileSystemOptions fileSystemOptions, BasicAWSCredentials awsCredentials, VFSLib aVfsLib) {
    // Only the credentials shape the client; the root name, options and VFSLib arguments are not
    // used here.
    AmazonS3Client client = new AmazonS3Client(awsCredentials); // Instantiate the client
    return client;
  }

}
