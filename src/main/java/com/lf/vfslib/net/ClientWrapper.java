package com.lf.vfslib.net;

/**
 * A client of a remote file system that can be kept in the {@link ClientPool}.
 */
public interface ClientWrapper
{
	/**
	 * @return the key the client is pooled under, e.g. scheme://user@host
	 */
	String getURLID();

	/**
	 * Closes the connection of the client.
	 * 
	 * @return true if the client was disconnected
	 */
	boolean disconnectClient();
}
