/*
 * Maps one key of the configured S3 bucket onto a Commons VFS file object. statSelf is the hub:
 * most operations call it first to fetch and cache the S3Object for a file key, or to turn relPath
 * into a folder path ending in "/" when the key exists only as a common prefix. Each S3 call
 * borrows a client from the file system and returns it in a finally block, except streams, which
 * hand the client to a wrapper stream that returns it on close. Writes run as an upload on a
 * separate thread fed through a pipe.
 */
package com.lf.vfslib.s3;

import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.lf.commons.support.CommonUtils;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.dropbox.DbxClientWrapper;
import com.lf.vfslib.gdrive.GDriveClientWrapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.NameScope;
import org.apache.commons.vfs2.RandomAccessContent;
import org.apache.commons.vfs2.provider.AbstractFileName;
import org.apache.commons.vfs2.provider.AbstractFileObject;
import org.apache.commons.vfs2.provider.UriParser;
import org.apache.commons.vfs2.util.RandomAccessMode;

/**
  * S3FileObject represents single resource on your S3 service
  */

public class S3FileObject extends AbstractFileObject<S3FileSystem> implements FileObject {

  protected final S3FileSystem fileSystem;
  /**
   * Key inside the bucket; statSelf turns "" into "/" for the root and appends "/" once the key is
   * found to be a folder, and several methods read a trailing "/" as meaning folder.
   */
  protected String relPath  = null;
  protected boolean inRefresh = false;
  protected Bucket s3Bucket = null;
  /**
   * Cached getObject result for a file key; null for folders, the root and missing keys. statSelf
   * fetches only while it is null, so onChange must clear it to refetch.
   */
  protected S3Object s3Object = null;
  protected Map attributes = null;
  /**
   * Content stream of the cached s3Object, aborted in statSelf; doGetInputStream compares against
   * it so that spent stream is never handed out.
   */
  protected S3ObjectInputStream s3InputStream = null;

  /**
    * Constructor
    */
  public S3FileObject(AbstractFileName name, S3FileSystem aFileSystem) throws FileSystemException {
    super(name, aFileSystem);
    fileSystem = aFileSystem;
    // Example: the root's own name yields "." and becomes ""; a child named "a/b.txt" gives
    // "a/b.txt" after URI decoding.
    relPath = UriParser.decode(fileSystem.getRootName().getRelativeName(name));
    if (relPath.equals(".") || relPath.equals("/")) relPath = "";
    // Clears a path made only of slashes, e.g. "//" becomes ""; any other path is left as is.
    relPath = relPath.replaceAll("^([/]+|[/]+)$", "");
  }

  /**
    * Finalizer
    */
  protected void finalize() throws Throwable {     
    super.finalize();
    if (null != attributes) {
      attributes.clear();
    }
  }

  /**
    * Returns Amazon S3 Bucket
    */
  private Bucket getS3Bucket() {
    if (null == s3Bucket) {
      try {
        FileSystemOptions fileSystemOptions = fileSystem.getFileSystemOptions();
        S3FileSystemConfigBuilder configBuilder = S3FileSystemConfigBuilder.getSharedInstance();
        String bucketName = configBuilder.getBucketName(fileSystemOptions);
        s3Bucket = new Bucket(bucketName);
      } catch (Exception e) {
        // Ignore this exception
      }
    }
    return s3Bucket;
  }

  /**
    * Nothing to detach.
    */
  protected void doDetach() {
    // Do nothing.
  }

  /**
    * Refresh file object 
    */
  public void refresh() throws FileSystemException {
    if (!inRefresh) {
      try {
        inRefresh = true;
        super.refresh();
      } finally {
        inRefresh = false;
      }
    }
  }

  /**
    * Determines object type
    */
  protected FileType doGetType() throws Exception {
    // statSelf runs first because it may rewrite relPath into folder form or fill s3Object, which
    // the checks below read.
    statSelf();
    if (relPath.endsWith("/")) {
      return FileType.FOLDER;
    } else if (null != s3Object) {
      return FileType.FILE;
    } else {
      // The private hasAttrs flag is set on the shared IMAGINARY constant, so for every imaginary
      // file in the process the VFS attribute calls, which it gates on FileType.hasAttributes(),
      // are allowed; doGetOutputStream reads Content-Length from such attributes before a file
      // exists. Failures are ignored.
      FileType fileType = FileType.IMAGINARY;
      try {
        Field hasAttrs = fileType.getClass().getDeclaredField("hasAttrs");
        hasAttrs.setAccessible(true);
        hasAttrs.set(fileType, true);
      } catch (Exception ex) {
        // Ignore this exception
      }
      return fileType;
    }
  }

  /**
    * Gets metadata, if any
    */
  protected void statSelf() {
    getS3Bucket();
    // A cached file or a folder path skips the lookup, so results stay until onChange clears
    // s3Object.
    if (null == s3Object && !relPath.endsWith("/")) {
      S3ClientWrapper clientWrapper = fileSystem.getClient();
      try {
        if (relPath.equals("")) { // Root?
          // The bucket root becomes "/" so it reports as a folder and lists with an empty prefix.
          relPath = "/";
          s3Object = null;
        } else {
          s3Object = null;
          try {
            // A missing key makes getObject throw, which leads to the folder check below.
            s3Object = clientWrapper.s3Client.getObject(s3Bucket.getName(), relPath);
            // The content stream of the cached object is released at once; reads fetch a fresh one.
            s3InputStream = s3Object.getObjectContent();
            s3InputStream.abort();
          } catch (Exception e) {
            // Not an object; check whether it is a folder
            ListObjectsRequest request = new ListObjectsRequest();
            request.setBucketName(s3Bucket.getName());
            request.setDelimiter("/");
            // Looks for relPath plus "/" among the common prefixes of its parent. Example:
            // "photos/2020" lists prefix "photos/" and matches "photos/2020/"; "docs" lists prefix
            // "" and matches "docs/".
            int idx = relPath.lastIndexOf('/');
            request.setPrefix((idx != -1) ? relPath.substring(0, idx) + "/" : "");
            String path1 = relPath + "/";
            // A failure of this listing is not caught here; the outer handler prints it and leaves
            // s3Object null.
            List s3CommonPrefixes = clientWrapper.s3Client.listObjects(request).getCommonPrefixes();
            Iterator iterator = s3CommonPrefixes.iterator();
            while (iterator.hasNext()) {
              if (((String)iterator.next()).equals(path1)) {
                // A match switches relPath to folder form; no match leaves s3Object null, which
                // doGetType reports as imaginary.
                relPath = path1;
                s3Object = null;
                break;
              }
            }
          }
        }
      } catch (Exception fex) {
        fex.printStackTrace();
        s3Object = null;
      } finally {
        fileSystem.putClient(clientWrapper);
      }
    }
  }

  /**
    * Called when the children of this file change. 
    */
  protected void onChange() {
    s3Object = null;
    statSelf();
  }
     
  /**
    * Creates new object 
    */
  protected void doCreateFolder() {
    statSelf();
    S3ClientWrapper clientWrapper = fileSystem.getClient();
    try {
      // Folders are stored as an empty object whose key ends in "/", e.g. "docs" is written as
      // "docs/", with null metadata.
      String src = relPath.endsWith("/") ? relPath : relPath + "/";
      PutObjectRequest request = new PutObjectRequest(s3Bucket.getName(), src, new ByteArrayInputStream(new byte[0]), null);
      clientWrapper.s3Client.putObject(request);
    } finally {
      fileSystem.putClient(clientWrapper);
    }
  }

  /**
    * Returns time when S3 object was modified.
    */
  protected long doGetLastModifiedTime() throws Exception {
    statSelf();
    try {
      // Folders, the root and missing keys have no cached object; the resulting exception, like
      // one for absent metadata, becomes a FileSystemException with user text.
      return s3Object.getObjectMetadata().getLastModified().getTime();
    } catch (Exception e) {
      throw new FileSystemException(VFSLibSettings.getUserText(DbxClientWrapper.class, "UNKNOWN_MOD_TIME_ERROR"));
    }
  }

  /**
    * Sets the last modified time of this file.
    */
  protected boolean doSetLastModifiedTime(long l) throws Exception {
    statSelf();
    try {
      // Only the metadata of the cached S3Object is changed; no client call is made here.
      s3Object.getObjectMetadata().setLastModified(new Date(l));
      return true;
    } catch (Exception e) {
      throw new FileSystemException(VFSLibSettings.getUserText(GDriveClientWrapper.class, "SET_MOD_TIME_ERROR"));
    }
  }

  /**
    * Removes file object.
    */
  protected void doDelete() {
    statSelf();
    S3ClientWrapper clientWrapper = fileSystem.getClient();
    try {
      // After statSelf a folder's relPath ends in "/", so this deletes the folder's marker key; a
      // file deletes its own key.
      clientWrapper.s3Client.deleteObject(s3Bucket.getName(), relPath);
    } finally {
      fileSystem.putClient(clientWrapper);
    }
  }

  /**
    * Renames resource. Is only called for files.
    */
  protected void doRename(FileObject newFile) throws Exception {
    statSelf();
    S3ClientWrapper clientWrapper = fileSystem.getClient();
    try {
      // Only files are renamed, by copying to the target's relPath in the same bucket and then
      // deleting the source; the copy comes first so a failed copy leaves the source in place. Any
      // other type raises RENAME_ERROR.
      FileType fileType = this.getType();
      if (fileType.equals(FileType.FILE)) {
        clientWrapper.s3Client.copyObject(s3Bucket.getName(), relPath, s3Bucket.getName(), ((S3FileObject)newFile).relPath);
        clientWrapper.s3Client.deleteObject(s3Bucket.getName(), relPath);
      } else {
        throw new FileSystemException(VFSLibSettings.getUserText(DbxClientWrapper.class, "RENAME_ERROR"));
      }
    } finally {
      fileSystem.putClient(clientWrapper);
    }
  }

  /**
    * Returns the list of child files. 
    */
  protected FileObject[] doListChildrenResolved() throws Exception {
    S3ClientWrapper clientWrapper = fileSystem.getClient();
    FileObject[] children = null;
    FileSystemManager fileSystemManager = getFileSystem().getFileSystemManager();
    statSelf();        
    try {
      ListObjectsRequest request = new ListObjectsRequest();
      request.setBucketName(s3Bucket.getName());
      request.setDelimiter("/");
      // The root lists with an empty prefix; a folder's relPath already ends in "/", so only
      // direct children come back, with sub-folders as common prefixes.
      request.setPrefix(relPath.equals("/") ? "" : relPath);
      ObjectListing objectListing = clientWrapper.s3Client.listObjects(request);

      List s3CommonPrefixes = new ArrayList(objectListing.getCommonPrefixes());
      List s3Objects = new ArrayList(objectListing.getObjectSummaries());
      // Truncated listings are followed page by page until every prefix and summary is collected.
      while (objectListing.isTruncated()) {
        objectListing = clientWrapper.s3Client.listNextBatchOfObjects(objectListing);
        s3CommonPrefixes.addAll(objectListing.getCommonPrefixes());
        s3Objects.addAll(objectListing.getObjectSummaries());
      }
      int size = s3CommonPrefixes.size();
      children = new FileObject[size];
      for (int i = 0; i < size; i++) {
        // The last path segment names the child; split drops the trailing empty piece, so "a/b/"
        // gives "b".
        String[] split = ((String)s3CommonPrefixes.get(i)).split("([/])");
        String folderName = split[split.length - 1];
        children[i] = (FileObject)fileSystem.resolveFile(fileSystemManager.resolveName(getName(), UriParser.encode(folderName), NameScope.CHILD));

        // Folder paths end with a slash
        if (!((S3FileObject)children[i]).relPath.endsWith("/")) ((S3FileObject)children[i]).relPath = ((S3FileObject)children[i]).relPath + "/";     
      }

      size = s3Objects.size();
      for (int i = 0; i < size; i++) {
        S3ObjectSummary summary = (S3ObjectSummary)s3Objects.get(i);
        // The folder's own marker object has the listing prefix as its key and is skipped; e.g.
        // under "a/" the key "a/c.txt" adds child "c.txt" after the folders.
        if (!summary.getKey().equals(relPath)) {
          String[] split = summary.getKey().split("([/])");
          String fileName = split[split.length - 1];
          children = (FileObject[])(FileObject[])CommonUtils.appendToArray(children, fileSystem.resolveFile(fileSystemManager.resolveName(getName(), UriParser.encode(fileName), NameScope.CHILD)));
        }
      }

    } finally {
      fileSystem.putClient(clientWrapper);
    }
    return children;
  }
     
  /**
    * Returns the list of child files. 
    */
  protected String[] doListChildren() throws Exception {
    FileObject[] objs = doListChildrenResolved();
    String[] children = new String[objs.length];
    for (int i = 0; i < children.length; i++) {
      children[i] = String.valueOf(objs[i]);
    }
    return children;
  }

  /**
    * Returns size, in bytes, of this file. 
    */
  protected long doGetContentSize() throws Exception {
    statSelf();
    try {
      return s3Object.getObjectMetadata().getContentLength();
    } catch (Exception e) {
      throw new FileSystemException(VFSLibSettings.getUserText(DbxClientWrapper.class, "UNKNOWN_SIZE_ERROR"));
    }
  }

  /**
    * Returns the RandomAccessContent for this file. 
    */
  protected RandomAccessContent doGetRandomAccessContent(RandomAccessMode mode) throws Exception {
    return new S3RandomAccessContent(this, mode);
  }

  /**
    * Returns an input stream for reading this file. 
    */
  protected InputStream doGetInputStream() throws Exception {
    statSelf();
    // Only FILE has content here, so folders and imaginary files are rejected before a client is
    // borrowed.
    if (!getType().hasContent()) {
      String userTxt = VFSLibSettings.getUserText(DbxClientWrapper.class, "READ_NOT_FILE_ERROR");
      throw new FileSystemException(userTxt, getName());
    }
    S3ClientWrapper clientWrapper = fileSystem.getClient();
    synchronized (fileSystem) {
      try {
        // A stream that was already handed out is not reused; a fresh one is fetched instead
        S3ObjectInputStream inputStream = s3Object.getObjectContent();
        // The stream statSelf aborted is the one the cached object returns, so in that case a
        // fresh getObject supplies readable content.
        if (inputStream == s3InputStream) { 
          inputStream = clientWrapper.s3Client.getObject(s3Bucket.getName(), relPath).getObjectContent();
        } else {
          s3InputStream = inputStream;
        }
        // The wrapper stream returns the client to the file system when closed; on failure the
        // catch below returns it instead.
        return new S3FileObjectInputStream(this, clientWrapper, inputStream);
      } catch (Exception e) {
        fileSystem.putClient(clientWrapper);
        throw e;
      }
    }
  }

  /**
    * Returns an output stream for writing the content of this file. 
    */ 
  protected OutputStream doGetOutputStream(boolean bAppend) throws Exception {
    statSelf();
    S3ClientWrapper clientWrapper = fileSystem.getClient();
    synchronized (fileSystem) {
      PipedOutputStream outputStream = new PipedOutputStream();
      // The upload thread reads the pipe's 4096-byte buffer, so writes to the returned stream
      // block while it is full until the thread drains it.
      PipedInputStream inputStream = new PipedInputStream(outputStream, 4096);
      ObjectMetadata objectMetadata = null;
      try {
        // A Content-Length attribute set beforehand becomes the upload's declared length; when
        // absent, String.valueOf gives "null", parsing fails and metadata stays null.
        Long length = Long.parseLong(String.valueOf(super.getContent().getAttribute("Content-Length")));
        objectMetadata = new ObjectMetadata();
        objectMetadata.setContentLength(length);
      } catch (Exception e) {
        // Ignore
      }
      // The upload runs in its own thread and reads what is written to the returned stream
      PutObjectRequest request = new PutObjectRequest(s3Bucket.getName(), relPath, inputStream, objectMetadata);
      PutObjectRunnable requester = new PutObjectRunnable(this, clientWrapper, request);
      Thread thread = new Thread(requester, "[vfslib] Put Object Requester");
      thread.setPriority(Thread.MIN_PRIORITY);
      // The thread is started before the stream is returned; the output stream joins it on close,
      // returns the client and rethrows any upload failure.
      thread.start();
      return new S3FileObjectOutputStream(this, clientWrapper, outputStream, thread, requester);
    }
  }
     
  /**
    * The owning vfslib object
    */
  public VFSLib getVFSLib() {
    return fileSystem.getVFSLib();
  }

  /**
    * Returns the file's attributes 
    */
  protected Map doGetAttributes() {
    // The map is created lazily under this object's lock so concurrent first calls share one map.
    synchronized(this) {
      if (null == attributes) attributes = new HashMap(0);
    }
    return attributes;
  }  

  /**
    * Sets an attribute of this file. 
    */  
  protected void doSetAttribute(final String attrName, final Object value) {
    doGetAttributes();
    attributes.put(attrName, value);
  }
  
}
