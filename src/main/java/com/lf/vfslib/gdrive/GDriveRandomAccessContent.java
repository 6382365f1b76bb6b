package com.lf.vfslib.gdrive;

import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.dropbox.DbxClientWrapper;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.provider.AbstractRandomAccessStreamContent;
import org.apache.commons.vfs2.util.RandomAccessMode;

/**
 * Random access content for <code>GDriveFileObject</code> files.
 */
public class GDriveRandomAccessContent extends AbstractRandomAccessStreamContent
{
	/** The current file pointer. */
	protected long filePointer = 0;

	/** {@link GDriveFileObject} instance to be used */
	protected GDriveFileObject fileObject = null;

	/** The data input stream of this file. */
	protected DataInputStream dataInputStream = null;

	/** The Drive input stream of this file. */
	protected InputStream driveInputStream = null;


	/**
	 * Constructs a new {@link GDriveRandomAccessContent} object
	 * instance associated with a specified {@link GDriveFileObject} instance.
	 *<p>
	 * @param fileObject
	 * 		A {@link GDriveFileObject} instance to be used.
	 * @param mode
	 *     How this file is to be opened.
	 */
	GDriveRandomAccessContent(GDriveFileObject fileObject, RandomAccessMode mode)
	{
		super(mode);
		// A null file object is rejected here, before any read can depend on it.
		if (fileObject == null)
			throw new NullPointerException();
		this.fileObject = fileObject;
	}


	/**
	 * Returns the current offset in this file.
	 *<p>
	 * @return
	 *     The offset from the beginning of the file, in bytes, at which the next
	 *     read or write occurs.
	 */
	@Override
	public long getFilePointer()
	{
		return filePointer;
	}


	/**
	 * Sets the file-pointer offset, measured from the beginning of this file,
	 * at which the next read or write occurs.  The offset may be set beyond the
	 * end of the file.
	 *<p>
	 * @param pos
	 *     The offset position, measured in bytes from the beginning of the file, at
	 *     which to set the file pointer.
	 * @throws IOException
	 *     On an I/O error.
	 */
	@Override
	public void seek(long pos) throws IOException
	{
		// Seeking to the current position keeps the open stream and the bytes already consumed.
		if (pos == filePointer) return;

		// Check position.
		if (pos < 0)
		{
			// Throw exception.
			String msg = VFSLibSettings.getUserText(DbxClientWrapper.class, "RANDOM_ACCESS_INVALID_POSITION_ERROR");
			// Negative positions are rejected, but positions beyond the end are accepted.
			throw new FileSystemException(msg, new Object[] { pos });
		}

		// Close the stream; it is re-opened at the new position on the next read.
		if (dataInputStream != null)
			close();

		// Only the pointer moves. The stream is reopened lazily by getDataInputStream at the next
		// read.
		filePointer = pos;
	}


	/**
	 * Gets a stream used to read from the file.
	 */
	protected DataInputStream getDataInputStream() throws IOException
	{
		// Return existing stream
		if (dataInputStream != null)
			return dataInputStream;

		// Create a stream and seek to the appropriate position in it.
		driveInputStream = fileObject.getInputStream();
		// The Drive stream is skipped by single-byte reads from the start, so cost grows with
		// position: seeking to 1,000,000 issues a million read calls. Past the end, read returns
		// -1 and the loop just runs out.
		for (int i=0; i<filePointer; i++)
			driveInputStream.read();

		// Create a wrapper that maintains the filePointer variable.
		dataInputStream = new DataInputStream(new FilterInputStream(driveInputStream)
		{
			@Override
			public int read() throws IOException
			{
				int ch = super.read();
				// End of stream (-1) leaves the pointer unchanged.
				if (ch > -1)
					filePointer++;
				return ch;
			}

			@Override
			public int read(byte[] b) throws IOException
			{
				int nread = super.read(b);
				if (nread > -1)
					filePointer += nread;
				return nread;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException
			{
				int nread = super.read(b, off, len);
				// Only bytes actually read move the pointer. A zero-length read adds nothing.
				if (nread > -1)
					filePointer += nread;
				return nread;
			}

			@Override
			public void close() throws IOException
			{
				// Closing the wrapper closes the whole content, so the next read reopens at
				// filePointer.
				GDriveRandomAccessContent.this.close();
			}
		});

		return dataInputStream;
	}


	/**
	 * Closes this file and releases any system resources associated with it. If
	 * the file is already closed then invoking this method has no effect.
	 *<p>
	 * @throws IOException
	 *     On an I/O error.
	 */
	@Override
	public void close() throws IOException
	{
		// Close the stream, if open.
		if (dataInputStream != null)
		{
			driveInputStream.close();
			// The field is cleared before is.close(), because that call comes back into this
			// method through the wrapper's close. With the field already null, the nested call
			// does nothing.
			DataInputStream is = dataInputStream;
			dataInputStream = null;
			is.close();
			driveInputStream = null;
		}
	}


	/**
	 * Returns the length of this stream, in bytes.
	 *<p>
	 * @return
	 *    The length of this file, measured in bytes.
	 * @throws IOException
	 *    On an I/O error.
	 */
	@Override
	public long length() throws IOException
	{
		// The length comes from the file content, not the open stream, so it is known without
		// reading.
		return fileObject.getContent().getSize();
	}
} // End of GDriveRandomAccessContent
