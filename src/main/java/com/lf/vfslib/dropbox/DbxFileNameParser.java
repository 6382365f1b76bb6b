package com.lf.vfslib.dropbox;

import org.apache.commons.vfs2.provider.HostFileNameParser;

/**
 * Parses the URIs of this file system into GenericFileName instances (scheme://user@host/path).
 */
public class DbxFileNameParser extends HostFileNameParser {

	/**
	 * A single parser shared by all callers.
	 */
	private static final DbxFileNameParser sharedInstance = new DbxFileNameParser();

	/**
	 * The file systems have no default port.
	 */
	public DbxFileNameParser() {
		// -1 means no default port, so no port is filled in or dropped.
		super(-1);
	}

	public static DbxFileNameParser getSharedInstance() {
		return sharedInstance;
	}
}
