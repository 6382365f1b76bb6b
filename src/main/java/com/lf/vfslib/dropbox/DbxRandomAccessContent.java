package com.lf.vfslib.dropbox;

import com.lf.vfslib.core.VFSLibSettings;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.provider.AbstractFileObject;
import org.apache.commons.vfs2.provider.AbstractRandomAccessStreamContent;
import org.apache.commons.vfs2.util.RandomAccessMode;

/**
 * The underlying stream reads forward only. A seek drops the open stream, and the next read
 * reopens the file and skips to the position one byte at a time, so the cost grows with the
 * offset.
 */
public class DbxRandomAccessContent extends AbstractRandomAccessStreamContent {

	
	protected long filePointer = 0L;

	
	protected AbstractFileObject fileObject = null;
	
	
	protected DataInputStream dataInputStream = null;
	
	
	protected InputStream dbxInputStream = null;
	
	
	protected DbxRandomAccessContent(AbstractFileObject fileObject, RandomAccessMode mode) {
		super(mode);
		if (fileObject == null) throw new NullPointerException();
		this.fileObject = fileObject;
	}

	
	@Override
	public long getFilePointer() {
		return this.filePointer;
	}

	
	@Override
	public void seek(long pos) throws IOException {
		// Seeking to the current position keeps the open stream.
		if (pos == filePointer) return;
		else if (pos < 0) {
			String msg = VFSLibSettings.getUserText(DbxClientWrapper.class, "RANDOM_ACCESS_INVALID_POSITION_ERROR");
			throw new FileSystemException(msg, pos);
		}
		if (dataInputStream != null) close();
		this.filePointer = pos;
	}

	
	protected DataInputStream getDataInputStream() throws IOException {
		if (this.dataInputStream != null) return dataInputStream;
		
		// Create a new input stream
		dbxInputStream = fileObject.getInputStream();
		
		// Seek to the filePointer postion in the stream
		for (int pos = 0; pos < filePointer; pos++) {
			dbxInputStream.read();
		}
		
		// Create a DataInputStream as a wrapper for the InputStream
		dataInputStream = new DataInputStream(
				new FilterInputStream(dbxInputStream) {

					// Wraps read()
					public int read() throws IOException {
						int retval = super.read();
						// The pointer moves only by bytes actually read, so getFilePointer always
						// matches the stream position.
						if (retval > -1) filePointer++;
						return retval;
					}

					// Wraps read(b)
					public int read(byte[] b) throws IOException {
						int retval = super.read(b);
						if (retval > -1) filePointer += retval;
						return retval;
					}
					
					// Wraps read(b, off, len)
					public int read(byte[] b, int off, int len) throws IOException {
						int retval = super.read(b, off, len);
						if (retval > -1) filePointer += retval;
						return retval;
					}
					
					// Wraps close()
					public void close() throws IOException {
						// Closing the wrapper closes this content, so the next read reopens the
						// file at filePointer.
						DbxRandomAccessContent.this.close();
					}
					
				});

		return dataInputStream;
		
	}
	
	
	public void close() throws IOException {
		if (dataInputStream == null) return;
		dbxInputStream.close();
		// The field is cleared before tmp.close(), because tmp.close() calls back into this
		// method. With the field already null, that inner call returns at once instead of
		// recursing.
		DataInputStream tmp = this.dataInputStream;
		this.dataInputStream = null;
		tmp.close();
		dbxInputStream = null;
	}


	@Override
	public long length() throws IOException {
		return fileObject.getContent().getSize();
	}
	
	
}
