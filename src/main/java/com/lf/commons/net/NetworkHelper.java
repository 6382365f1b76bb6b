package com.lf.commons.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Host name and address lookups.
 */
public class NetworkHelper {

	private NetworkHelper() {
	}

	/** The IP address of the host name; {@code null} if it cannot be resolved. */
	public static String resolveHostAddress(String hostName) {
		try {
			// A literal IP address is returned as is. A name is resolved through the system
			// resolver.
			return InetAddress.getByName(hostName).getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	/** The name of this machine; "localhost" if it cannot be found. */
	public static String getLocalHostName() {
		try {
			// "localhost" is returned only when the local host itself cannot be resolved.
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}
}
