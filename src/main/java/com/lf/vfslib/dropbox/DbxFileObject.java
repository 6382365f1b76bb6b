/*
 * Maps VFS file operations onto Dropbox calls made through a pooled client wrapper. Each operation
 * borrows the wrapper with getClient and returns it with putClient in a finally block; streams
 * return it when closed. The constructor turns the VFS name into a Dropbox path. statSelf caches
 * the entry's metadata, and doDetach or onChange clears that cache, so the next type, size or time
 * query reads it afresh.
 */
package com.lf.vfslib.dropbox;

import com.dropbox.core.DbxClient;
import com.dropbox.core.DbxEntry;
import com.dropbox.core.DbxWriteMode;
import com.lf.vfslib.core.VFSLibSettings;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.RandomAccessContent;
import org.apache.commons.vfs2.provider.AbstractFileName;
import org.apache.commons.vfs2.provider.AbstractFileObject;
import org.apache.commons.vfs2.provider.UriParser;
import org.apache.commons.vfs2.util.RandomAccessMode;

/**
 * A file or folder on Dropbox. Paths are Dropbox paths relative to the app's root ("/" for the
 * root); the metadata of the entry is cached until the object is detached or changed.
 */
public class DbxFileObject extends AbstractFileObject<DbxFileSystem> {

	/** The Dropbox path of this file, "/" for the root */
	protected String dbxPath = null;

	/** The cached metadata, null when not read yet or not existing */
	protected DbxEntry entry = null;

	/** True when the metadata was read (entry may still be null) */
	protected boolean statDone = false;

	public DbxFileObject(AbstractFileName name, DbxFileSystem fileSystem) {
		super(name, fileSystem);
		try {
			// The name is taken relative to the file system root and URI-decoded, so an escaped
			// name such as "my%20file" becomes "my file" for Dropbox.
			dbxPath = UriParser.decode(fileSystem.getRootName().getRelativeName(name));
		} catch (FileSystemException e) {
			dbxPath = name.getPath();
		}
		// These steps normalize the root to "/" and give every other path exactly one leading
		// slash, e.g. "a/b" becomes "/a/b".
		if (dbxPath == null || dbxPath.equals(".") || dbxPath.isEmpty()) dbxPath = "/";
		if (!dbxPath.startsWith("/")) dbxPath = "/" + dbxPath;
	}

	/**
	 * Reads the metadata of this entry once.
	 */
	protected DbxEntry statSelf() throws Exception {
		// statDone tells "not read yet" from "read and missing": a missing entry leaves entry
		// null, but it is not queried again until detached.
		if (!statDone) {
			DbxClientWrapper wrapper = getAbstractFileSystem().getClient();
			try {
				// No metadata request is made for the root, which keeps a null entry; doGetType
				// answers for the root before calling this.
				entry = dbxPath.equals("/") ? null : wrapper.getClient().getMetadata(dbxPath);
				// The flag is set only after a successful call, so a failed lookup is retried next
				// time, while the finally block still returns the client.
				statDone = true;
			} finally {
				getAbstractFileSystem().putClient(wrapper);
			}
		}
		return entry;
	}

	@Override
	protected void doDetach() {
		entry = null;
		statDone = false;
	}

	@Override
	protected void onChange() throws Exception {
		doDetach();
	}

	@Override
	protected FileType doGetType() throws Exception {
		// The root is checked first because its cached entry is null, which would otherwise read
		// as IMAGINARY.
		if (dbxPath.equals("/")) return FileType.FOLDER;
		DbxEntry e = statSelf();
		if (e == null) return FileType.IMAGINARY;
		return e.isFolder() ? FileType.FOLDER : FileType.FILE;
	}

	@Override
	protected String[] doListChildren() throws Exception {
		DbxClientWrapper wrapper = getAbstractFileSystem().getClient();
		try {
			DbxEntry.WithChildren listing = wrapper.getClient().getMetadataWithChildren(dbxPath);
			// A missing listing, or one without children, yields an empty array rather than an
			// error.
			if (listing == null || listing.children == null) return new String[0];
			String[] names = new String[listing.children.size()];
			int i = 0;
			for (Iterator it = listing.children.iterator(); it.hasNext(); i++)
				names[i] = UriParser.encode(((DbxEntry) it.next()).name);
			return names;
		} finally {
			getAbstractFileSystem().putClient(wrapper);
		}
	}

	@Override
	protected long doGetContentSize() throws Exception {
		DbxEntry e = statSelf();
		// A size exists only for files; folders and missing entries throw instead.
		if (e == null || !e.isFile())
			throw new FileSystemException(VFSLibSettings.getUserText(DbxClientWrapper.class, "UNKNOWN_SIZE_ERROR"));
		return e.asFile().numBytes;
	}

	@Override
	protected long doGetLastModifiedTime() throws Exception {
		DbxEntry e = statSelf();
		if (e == null || !e.isFile() || e.asFile().lastModified == null)
			throw new FileSystemException(VFSLibSettings.getUserText(DbxClientWrapper.class, "UNKNOWN_MOD_TIME_ERROR"));
		return e.asFile().lastModified.getTime();
	}

	/**
	 * The client stays locked until the stream is closed.
	 */
	@Override
	protected InputStream doGetInputStream(int bufferSize) throws Exception {
		// getType may run statSelf, which borrows and returns its own client before this method
		// takes one.
		if (!FileType.FILE.equals(getType()))
			throw new FileSystemException(VFSLibSettings.getUserText(DbxClientWrapper.class, "READ_NOT_FILE_ERROR"));
		final DbxClientWrapper wrapper = getAbstractFileSystem().getClient();
		final DbxClient.Downloader downloader;
		try {
			downloader = wrapper.getClient().startGetFile(dbxPath, null);
		} catch (Exception e) {
			// If the download cannot start, no stream exists to return the client later, so it is
			// returned here before rethrowing.
			getAbstractFileSystem().putClient(wrapper);
			throw e;
		}
		return new FilterInputStream(downloader.body) {
			private boolean closed = false;

			public void close() throws IOException {
				// The closed flag keeps a second close from returning the same client to the pool
				// twice.
				if (closed) return;
				closed = true;
				try {
					downloader.close();
				} finally {
					getAbstractFileSystem().putClient(wrapper);
				}
			}
		};
	}

	/**
	 * Uploads in chunks of the configured size; the upload is finished when the stream is closed.
	 */
	@Override
	protected OutputStream doGetOutputStream(boolean append) throws Exception {
		final DbxClientWrapper wrapper = getAbstractFileSystem().getClient();
		// A null chunk size selects the SDK overload that uses its own default chunk size.
		Integer chunk = DbxFileSystemConfigBuilder.getSharedInstance().getChunkSize(getFileSystem().getFileSystemOptions());
		final DbxClient.Uploader uploader = (chunk != null)
				? wrapper.getClient().startUploadFileChunked(chunk.intValue(), dbxPath, DbxWriteMode.force(), -1)
				: wrapper.getClient().startUploadFileChunked(dbxPath, DbxWriteMode.force(), -1);
		return new FilterOutputStream(uploader.getBody()) {
			private boolean closed = false;

			public void write(byte[] b, int off, int len) throws IOException {
				// Array writes go straight to the upload body; FilterOutputStream's inherited
				// version would write byte by byte.
				out.write(b, off, len);
			}

			public void close() throws IOException {
				if (closed) return;
				closed = true;
				try {
					// finish commits the upload, and its failure is wrapped because close may
					// throw only IOException. The uploader is closed and the client returned even
					// when finish fails.
					uploader.finish();
				} catch (Exception e) {
					throw new IOException(e.getMessage(), e);
				} finally {
					uploader.close();
					getAbstractFileSystem().putClient(wrapper);
				}
			}
		};
	}

	@Override
	protected void doCreateFolder() throws Exception {
		DbxClientWrapper wrapper = getAbstractFileSystem().getClient();
		try {
			wrapper.getClient().createFolder(dbxPath);
		} finally {
			getAbstractFileSystem().putClient(wrapper);
		}
	}

	@Override
	protected void doDelete() throws Exception {
		DbxClientWrapper wrapper = getAbstractFileSystem().getClient();
		try {
			wrapper.getClient().delete(dbxPath);
		} finally {
			getAbstractFileSystem().putClient(wrapper);
		}
	}

	@Override
	protected void doRename(FileObject newFile) throws Exception {
		// Only another Dropbox object can be a target, since its dbxPath is the destination of the
		// move.
		if (!(newFile instanceof DbxFileObject))
			throw new FileSystemException(VFSLibSettings.getUserText(DbxClientWrapper.class, "RENAME_ERROR"));
		DbxClientWrapper wrapper = getAbstractFileSystem().getClient();
		try {
			wrapper.getClient().move(dbxPath, ((DbxFileObject) newFile).dbxPath);
		} finally {
			getAbstractFileSystem().putClient(wrapper);
		}
	}

	@Override
	protected RandomAccessContent doGetRandomAccessContent(RandomAccessMode mode) throws Exception {
		return new DbxRandomAccessContent(this, mode);
	}
}
