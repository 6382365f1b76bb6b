package com.lf.commons.mail;

import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Task for checking Internet connectivity state.
 * 
 * @see NetUtils#isInternetAvailable(int)
 */
final class InternetCheckTask implements Runnable {

	final Vector results;

	/**
	 * Initializes a new instance of the task.
	 * 
	 * @param r container for collecting check result
	 */
	InternetCheckTask(final Vector r) {
		results = r;
	}

	/**
	 * An element is added only after the URL opens and a read returns. An empty results vector
	 * therefore means failure or not finished yet.
	 */
	public void run() {
		try {
			URL url = new URL("http://www.google.de");
			InputStream is = url.openStream();
			is.read(new byte[10]);
			is.close();
			results.addElement(Boolean.TRUE); // provide sign
		}
		catch(Exception e1) {
			return;
		}
	}
}
