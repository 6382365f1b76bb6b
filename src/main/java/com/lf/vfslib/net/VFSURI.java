package com.lf.vfslib.net;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.vfs2.FileType;

/**
 * An URI as used by the VFS classes. Wraps a {@link java.net.URI} (which is final) and adds
 * the type of the file the URI points to, where it can be told without a connection.
 */
public class VFSURI
{
	/**
	 * The wrapped URI
	 */
	protected final URI uri;

	/**
	 * Parses the given string.
	 * 
	 * @param str the URI string
	 * @throws URISyntaxException if the string is no valid URI
	 */
	public VFSURI(String str) throws URISyntaxException
	{
		uri = new URI(str);
	};//end constructor

	/**
	 * Builds an URI from its parts.
	 * 
	 * @throws URISyntaxException if the parts give no valid URI
	 */
	public VFSURI(String scheme, String userInfo, String host, int port, String path, String query, String fragment)
		throws URISyntaxException
	{
		// The multi-argument URI constructor quotes illegal characters in each part. Port -1 and
		// null parts are left out of the result.
		uri = new URI(scheme, userInfo, host, port, path, query, fragment);
	};//end constructor

	public String getScheme() { return uri.getScheme(); }
	public String getUserInfo() { return uri.getUserInfo(); }
	public String getHost() { return uri.getHost(); }
	public int getPort() { return uri.getPort(); }
	public String getPath() { return uri.getPath(); }
	public String getQuery() { return uri.getQuery(); }
	public String getFragment() { return uri.getFragment(); }

	/**
	 * @return the wrapped URI
	 */
	public URI toURI() { return uri; }

	/**
	 * Tells the type of the file this URI points to: local files are looked at, a path ending
	 * in a slash is a folder; otherwise the type is unknown.
	 * 
	 * @return the file type or null when it is not known
	 */
	public FileType getFileType()
	{
		String path = uri.getPath();
		// Only file URIs touch the local disk. The scheme is matched without regard to case.
		if ("file".equalsIgnoreCase(uri.getScheme()) && path != null)
		{
			File f = new File(path);
			if (f.isDirectory()) return FileType.FOLDER;
			if (f.isFile()) return FileType.FILE;
			// A local path that is neither a directory nor a file is IMAGINARY, never null.
			return FileType.IMAGINARY;
		}
		if (path != null && path.endsWith("/")) return FileType.FOLDER;
		// Remote paths without a trailing slash cannot be typed without a connection.
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality follows java.net.URI, which compares scheme and host without regard to case.
		return obj instanceof VFSURI && uri.equals(((VFSURI) obj).uri);
	}

	@Override
	public int hashCode()
	{
		return uri.hashCode();
	}

	@Override
	public String toString()
	{
		return uri.toString();
	}
}
