package com.lf.vfslib.s3;

import com.lf.vfslib.dropbox.DbxRandomAccessContent;

import org.apache.commons.vfs2.util.RandomAccessMode;

/**
 * Random access to an S3 object over its forward-only stream, read as DbxRandomAccessContent reads
 * a Dropbox file.
 */
public class S3RandomAccessContent extends DbxRandomAccessContent {

  /**
   * The constructor is package-private, so instances are made from within this package.
   */
  S3RandomAccessContent(S3FileObject fileObject, RandomAccessMode mode) {
    super(fileObject, mode);
  }
}
