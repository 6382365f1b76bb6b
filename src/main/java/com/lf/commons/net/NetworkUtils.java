package com.lf.commons.net;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Reachability checks.
 */
public class NetworkUtils {

	private NetworkUtils() {
	}

	/** True if the host answers within the time (ICMP echo or TCP echo port, as the system allows). */
	public static boolean ping(String host, int timeoutMillis) {
		try {
			// An unknown host or a network error gives false, the same as no answer.
			return InetAddress.getByName(host).isReachable(timeoutMillis);
		} catch (IOException e) {
			return false;
		}
	}
}
