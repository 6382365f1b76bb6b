package com.lf.commons.license;

import com.lf.vfslib.net.VFSUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import lombok.SneakyThrows;

import org.apache.commons.vfs2.FileObject;

/**
 * Writes a specified amount of random bytes to a stream, file or generic file object.
 */
public final class RandomFileWriter {

	/**
     * The random engine used to generate random contents.
     */
    public SecureRandom random;

    /**
     * Constructor for a new instance.
     */
    public RandomFileWriter() {
        this.random = new SecureRandom();
    }

    /**
     * Constructor for a new instance with a seed value.
     * @param seed random bytes.
     */
    public RandomFileWriter(byte[] seed) {
        this.random = new SecureRandom(seed);
    }

    /**
     * Writes random contents to a file.
     * @param fileName the path to the random file to be written.
     * @param byteCount the number of random bytes.
     * @throws IOException if there was a file IO error.
     */
    public void writeRandom(String fileName, int byteCount) throws IOException {
        FileOutputStream fout = new FileOutputStream(new File(fileName));
        writeRandom(fout, byteCount);
        fout.close();
    }

    /**
     * Writes random contents to a file.
     * @param file the file to be written.
     * @param byteCount the number of random bytes.
     * @throws IOException if there was a file IO error.
     */
    public void writeRandom(File file, int byteCount) throws IOException {
        FileOutputStream fout = new FileOutputStream(file);
        writeRandom(fout, byteCount);
        fout.close();
    }

    /**
     * Writes random contents to a file. This method tries to set the
     * <code>Content-Length</code> attribute if the file object requires it.
     * @param file the file to be written.
     * @param byteCount the number of random bytes.
     */
    @SneakyThrows
    public void writeRandom(FileObject file, int byteCount) {
        try {
            // Setting the attribute is optional; any failure is ignored and the write goes ahead.
            if (VFSUtils.isContentLengthRequired(file)) {
                file.getContent().setAttribute("Content-Length", byteCount);
            }
        }
        catch (Exception e) {
            // ignore
        }
        OutputStream out = file.getContent().getOutputStream();
        writeRandom(out, byteCount);
        out.close();
    }

    /**
     * Writes random contents to a stream.
     * @param out an open stream. It is NOT closed here.
     * @param byteCount the number of random bytes.
     * @throws IOException if there was a file IO error.
     */
    public synchronized void writeRandom(OutputStream out, int byteCount)
    throws IOException {
        byte[] ranData = new byte[1024];
        int dLen;
        // main loop
        while (byteCount > 0) {
            // random data is always of specified array size => reduce if necessary
            random.nextBytes(ranData);
            // Whole buffers are generated each pass; only the tail of the last buffer is cut to
            // the remaining count, so 2500 bytes are written as 1024, 1024 and 452.
            dLen = Math.min(ranData.length, byteCount);
            out.write(ranData, 0, dLen);
            byteCount -= dLen;
        }
    }
}

// End of RandomFileWriter.java
