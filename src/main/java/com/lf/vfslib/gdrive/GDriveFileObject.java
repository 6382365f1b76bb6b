/*
 * Maps the paths of a VFS file system onto Google Drive API v2 files, which Drive addresses by id
 * rather than by path. statSelf walks the decoded relative path from the Drive root, listing the
 * children whose title equals each segment, and caches the result in driveFile together with
 * statDone. doDetach, also run from onChange, clears both so the next call asks Drive again. Each
 * method that talks to Drive borrows a client with getClient and hands it back with putClient in a
 * finally block, except the input stream, which keeps its client until it is closed. Writes are
 * buffered in memory and sent by upload when the output stream closes.
 */
package com.lf.vfslib.gdrive;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.dropbox.DbxClientWrapper;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.RandomAccessContent;
import org.apache.commons.vfs2.provider.AbstractFileName;
import org.apache.commons.vfs2.provider.AbstractFileObject;
import org.apache.commons.vfs2.provider.UriParser;
import org.apache.commons.vfs2.util.RandomAccessMode;

/**
 * A file or folder on Google Drive (API v2). Drive knows files by id, so the path of this object
 * is resolved title by title from the root folder; the resolved file is cached until the object
 * is detached or changed.
 */
public class GDriveFileObject extends AbstractFileObject<GDriveFileSystem> {

	/** MIME type Drive uses for folders */
	protected static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";

	/** The decoded path relative to the root, "" for the root */
	protected String relPath = null;

	/** The resolved Drive file, null when not resolved or not existing */
	protected File driveFile = null;

	/**
	 * Tells "not looked up yet" apart from "looked up and missing", since driveFile is null in
	 * both cases.
	 */
	protected boolean statDone = false;

	/**
	 * The name is made relative to the root and decoded, so docs/a%20b.txt under the root gives
	 * docs/a b.txt; the root itself comes back as "." and ends up as "".
	 */
	public GDriveFileObject(AbstractFileName name, GDriveFileSystem fileSystem) {
		super(name, fileSystem);
		try {
			relPath = UriParser.decode(fileSystem.getRootName().getRelativeName(name));
		} catch (FileSystemException e) {
			// Falls back to the absolute path; its leading slash is removed just below.
			relPath = name.getPath();
		}
		if (relPath == null || relPath.equals(".") || relPath.equals("/")) relPath = "";
		if (relPath.startsWith("/")) relPath = relPath.substring(1);
	}

	/**
	 * Builds a string literal for a Drive query. Backslashes are doubled before quotes are
	 * escaped, so the backslash added for a quote is not doubled again: O'Brien becomes
	 * 'O\'Brien'.
	 */
	private static String quote(String s) {
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	/**
	 * Lists the (not trashed) children of a folder, following all pages.
	 */
	protected static List<File> listChildren(Drive drive, String folderId, String title) throws IOException {
		// With a title the query returns only exact title matches in the folder; with null it
		// returns every child that is not trashed.
		String q = quote(folderId) + " in parents and trashed = false";
		if (title != null) q += " and title = " + quote(title);
		List<File> result = new ArrayList<File>();
		Drive.Files.List request = drive.files().list().setQ(q);
		// Drive returns results in pages; the next page token is copied into the request and the
		// loop ends when it is null or empty, so one call yields the items of every page.
		do {
			FileList list = request.execute();
			if (list.getItems() != null) result.addAll(list.getItems());
			request.setPageToken(list.getNextPageToken());
		} while (request.getPageToken() != null && !request.getPageToken().isEmpty());
		return result;
	}

	/**
	 * Resolves this path title by title, starting at the root folder.
	 */
	protected File statSelf() throws Exception {
		if (!statDone) {
			GDriveClientWrapper wrapper = getAbstractFileSystem().getClient();
			try {
				Drive drive = wrapper.getClient();
				// "root" is the alias the Drive API accepts for the user's root folder, so the
				// walk needs no stored id.
				File f = drive.files().get("root").execute();
				if (!relPath.isEmpty()) {
					// Empty segments from doubled slashes are skipped. When several children share
					// a title, the first one returned is taken; when none does, the path is
					// recorded as missing and the walk stops.
					for (String part : relPath.split("/")) {
						if (part.isEmpty()) continue;
						List<File> hits = listChildren(drive, f.getId(), part);
						if (hits.isEmpty()) {
							f = null;
							break;
						}
						f = hits.get(0);
					}
				}
				driveFile = f;
				// Set only after the walk finishes, so a failed request leaves the cache
				// unresolved and the next call tries again.
				statDone = true;
			} finally {
				getAbstractFileSystem().putClient(wrapper);
			}
		}
		return driveFile;
	}

	/**
	 * @return the Drive file of the parent folder
	 */
	protected File getParentFile() throws Exception {
		// The parent resolves through its own cache, so repeated calls cost at most one walk per
		// parent object.
		return ((GDriveFileObject) getParent()).statSelf();
	}

	/**
	 * Drive folders are ordinary files told apart only by this MIME type.
	 */
	protected boolean isFolder(File f) {
		return f != null && FOLDER_MIME_TYPE.equals(f.getMimeType());
	}

	@Override
	protected void doDetach() {
		// Dropping the cache forces the next statSelf to walk the path again.
		driveFile = null;
		statDone = false;
	}

	@Override
	protected void onChange() throws Exception {
		// Clearing the cache after a change keeps later calls from using the Drive file as it was
		// before.
		doDetach();
	}

	@Override
	protected FileType doGetType() throws Exception {
		// The root is always a folder and is answered without a request.
		if (relPath.isEmpty()) return FileType.FOLDER;
		File f = statSelf();
		if (f == null) return FileType.IMAGINARY;
		return isFolder(f) ? FileType.FOLDER : FileType.FILE;
	}

	@Override
	protected String[] doListChildren() throws Exception {
		File f = statSelf();
		// A missing folder lists as empty rather than failing.
		if (f == null) return new String[0];
		GDriveClientWrapper wrapper = getAbstractFileSystem().getClient();
		try {
			List<File> children = listChildren(wrapper.getClient(), f.getId(), null);
			String[] names = new String[children.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = UriParser.encode(children.get(i).getTitle());
			return names;
		} finally {
			getAbstractFileSystem().putClient(wrapper);
		}
	}

	@Override
	protected long doGetContentSize() throws Exception {
		File f = statSelf();
		// When Drive reports no size, an error is raised instead of returning a made-up value.
		if (f == null || f.getFileSize() == null)
			throw new FileSystemException(VFSLibSettings.getUserText(DbxClientWrapper.class, "UNKNOWN_SIZE_ERROR"));
		return f.getFileSize().longValue();
	}

	@Override
	protected long doGetLastModifiedTime() throws Exception {
		File f = statSelf();
		if (f == null || f.getModifiedDate() == null)
			throw new FileSystemException(VFSLibSettings.getUserText(DbxClientWrapper.class, "UNKNOWN_MOD_TIME_ERROR"));
		// DateTime.getValue gives milliseconds since the epoch, the unit VFS uses.
		return f.getModifiedDate().getValue();
	}

	@Override
	protected boolean doSetLastModifiedTime(long modtime) throws Exception {
		File f = statSelf();
		if (f == null)
			throw new FileSystemException(VFSLibSettings.getUserText(GDriveClientWrapper.class, "SET_MOD_TIME_ERROR"));
		GDriveClientWrapper wrapper = getAbstractFileSystem().getClient();
		try {
			// setSetModifiedDate(true) makes Drive store the given time instead of the time of the
			// patch; the returned file replaces the cache.
			File patch = new File().setModifiedDate(new DateTime(modtime));
			driveFile = wrapper.getClient().files().patch(f.getId(), patch).setSetModifiedDate(true).execute();
			return true;
		} finally {
			getAbstractFileSystem().putClient(wrapper);
		}
	}

	@Override
	protected InputStream doGetInputStream(int bufferSize) throws Exception {
		File f = statSelf();
		if (f == null || isFolder(f))
			throw new FileSystemException(VFSLibSettings.getUserText(DbxClientWrapper.class, "READ_NOT_FILE_ERROR"));
		// The client stays borrowed for the life of the stream; if opening the stream fails it is
		// handed back at once and the exception passed on.
		final GDriveClientWrapper wrapper = getAbstractFileSystem().getClient();
		InputStream in;
		try {
			in = wrapper.getClient().files().get(f.getId()).executeMediaAsInputStream();
		} catch (Exception e) {
			getAbstractFileSystem().putClient(wrapper);
			throw e;
		}
		return new FilterInputStream(in) {
			private boolean closed = false;

			// The flag makes a repeated close harmless, so the client is handed back only once.
			public void close() throws IOException {
				if (closed) return;
				closed = true;
				try {
					super.close();
				} finally {
					getAbstractFileSystem().putClient(wrapper);
				}
			}
		};
	}

	/**
	 * The content is collected and sent to Drive when the stream is closed.
	 */
	@Override
	protected OutputStream doGetOutputStream(final boolean append) throws Exception {
		// Nothing reaches Drive until close; the whole content is held in memory.
		return new ByteArrayOutputStream() {
			private boolean closed = false;

			public void close() throws IOException {
				if (closed) return;
				closed = true;
				try {
					// close may throw only IOException, so other failures of the upload are
					// wrapped in one.
					upload(toByteArray(), append);
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					throw new IOException(e.getMessage(), e);
				}
			}
		};
	}

	protected void upload(byte[] data, boolean append) throws Exception {
		// Resolved before the client is borrowed, since statSelf borrows and returns a client of
		// its own.
		File f = statSelf();
		GDriveClientWrapper wrapper = getAbstractFileSystem().getClient();
		try {
			Drive drive = wrapper.getClient();
			if (f != null) {
				// Appending downloads the current content and sends it with the new bytes after
				// it: 10 stored bytes plus 5 written are uploaded as 15.
				if (append) {
					ByteArrayOutputStream all = new ByteArrayOutputStream();
					try (InputStream in = drive.files().get(f.getId()).executeMediaAsInputStream()) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1; ) all.write(buf, 0, n);
					}
					all.write(data);
					data = all.toByteArray();
				}
				// Empty metadata leaves title and parents as they are; the content is sent with
				// the file's current MIME type and the response refreshes the cache.
				driveFile = drive.files().update(f.getId(), new File(), new ByteArrayContent(f.getMimeType(), data)).execute();
			} else {
				// A new file is inserted under the parent folder's id with the base name as title,
				// so the parent has to resolve first.
				File meta = new File().setTitle(getName().getBaseName())
						.setParents(Collections.singletonList(new ParentReference().setId(getParentFile().getId())));
				driveFile = drive.files().insert(meta, new ByteArrayContent(null, data)).execute();
			}
		} finally {
			getAbstractFileSystem().putClient(wrapper);
		}
	}

	@Override
	protected void doCreateFolder() throws Exception {
		// The parent is resolved before a client is borrowed for the insert.
		File parent = getParentFile();
		GDriveClientWrapper wrapper = getAbstractFileSystem().getClient();
		try {
			File meta = new File().setTitle(getName().getBaseName()).setMimeType(FOLDER_MIME_TYPE)
					.setParents(Collections.singletonList(new ParentReference().setId(parent.getId())));
			driveFile = wrapper.getClient().files().insert(meta).execute();
		} finally {
			getAbstractFileSystem().putClient(wrapper);
		}
	}

	/**
	 * Moves the file to the trash when the USE_TRASH option is set, otherwise deletes it.
	 */
	@Override
	protected void doDelete() throws Exception {
		File f = statSelf();
		// Deleting a file that does not resolve does nothing.
		if (f == null) return;
		// An unset option counts as false, so the file is then deleted rather than trashed.
		Boolean useTrash = GDriveFileSystemConfigBuilder.getSharedInstance().getUseTrash(getFileSystem().getFileSystemOptions());
		GDriveClientWrapper wrapper = getAbstractFileSystem().getClient();
		try {
			if (useTrash != null && useTrash.booleanValue()) wrapper.getClient().files().trash(f.getId()).execute();
			else wrapper.getClient().files().delete(f.getId()).execute();
		} finally {
			getAbstractFileSystem().putClient(wrapper);
		}
	}

	@Override
	protected void doRename(FileObject newFile) throws Exception {
		File f = statSelf();
		if (f == null || !(newFile instanceof GDriveFileObject))
			throw new FileSystemException(VFSLibSettings.getUserText(DbxClientWrapper.class, "RENAME_ERROR"));
		// One patch both renames and moves: it sets the new title and replaces the parents with
		// the Drive file of the target's parent folder.
		File newParent = ((GDriveFileObject) newFile).getParentFile();
		GDriveClientWrapper wrapper = getAbstractFileSystem().getClient();
		try {
			File patch = new File().setTitle(newFile.getName().getBaseName())
					.setParents(Collections.singletonList(new ParentReference().setId(newParent.getId())));
			wrapper.getClient().files().patch(f.getId(), patch).execute();
		} finally {
			getAbstractFileSystem().putClient(wrapper);
		}
	}

	@Override
	protected RandomAccessContent doGetRandomAccessContent(RandomAccessMode mode) throws Exception {
		// Random access is built on top of this object by GDriveRandomAccessContent.
		return new GDriveRandomAccessContent(this, mode);
	}
}
