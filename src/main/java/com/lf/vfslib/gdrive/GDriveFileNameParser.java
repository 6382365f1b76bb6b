package com.lf.vfslib.gdrive;

import org.apache.commons.vfs2.provider.HostFileNameParser;

/**
 * Parses the URIs of this file system into GenericFileName instances (scheme://user@host/path).
 */
public class GDriveFileNameParser extends HostFileNameParser {

	/**
	 * One parser instance, built when the class loads and shared through getSharedInstance.
	 */
	private static final GDriveFileNameParser sharedInstance = new GDriveFileNameParser();

	/**
	 * The file systems have no default port.
	 */
	public GDriveFileNameParser() {
		super(-1);
	}

	/**
	 * Returns the same parser on every call.
	 */
	public static GDriveFileNameParser getSharedInstance() {
		return sharedInstance;
	}
}
