package com.lf.commons.fileinfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * A thread that copies the lines of an input stream (for example a process's output) to a
 * print stream until the input ends.
 */
public class StreamPumper extends Thread {

	protected final InputStream in;
	protected final PrintStream out;
	protected final String charset;

	public StreamPumper(InputStream in, PrintStream out, String charset) {
		super("[commons] StreamPumper");
		// A daemon thread, so a pumper still blocked on input does not keep the JVM from exiting.
		setDaemon(true);
		this.in = in;
		this.out = out;
		this.charset = charset;
	}

	@Override
	public void run() {
		// Closing the reader also closes the input stream.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				out.println(line);
		} catch (IOException e) {
			// the stream ended
		} finally {
			// Flushes even after a read error, so lines already copied are not left in the print
			// stream's buffer.
			out.flush();
		}
	}
}
