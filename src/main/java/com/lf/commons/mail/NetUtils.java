package com.lf.commons.mail;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;

import java.beans.Beans;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * Static helpers for local addresses, name lookup and connectivity checks; all lookup failures
 * give null or false.
 */
public final class NetUtils {
	public NetUtils() throws InstantiationException {
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Finds out the current local host IP address.
	 * 
	 * @return the IP address as in "xxx.xxx.xxx.xxx" format
	 */
	public static String getLocalIp() {
		// & 0xFF maps signed bytes to 0-255, e.g. byte -64 becomes 192. An IPv6 address gives 16
		// dotted numbers. Lookup failure returns null.
		String ip = "";

		try {
			byte[] addr = InetAddress.getLocalHost().getAddress();
			for(int i = 0; i < addr.length; i++) {
				if(i > 0) {
					ip += ".";
				}
				ip += addr[i] & 0xFF;
			}
		}
		catch(UnknownHostException u) {
			return null;
		}
		return ip;
	}

	/**
	 * Finds out the current local host name.
	 * 
	 * @return the host name
	 */
	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		}
		catch(UnknownHostException u) {
			return null;
		}
	}

	/**
	 * Attempts to resolve the host name for a given IP address.
	 * 
	 * @param ip the IP address as in "xxx.xxx.xxx.xxx" format
	 * @return the host name
	 */

	public static String resolveHostName(final String ip) {
		try {
			// At least four dot-separated numbers are needed, and only the first four are used.
			// Values above 255 wrap in the byte cast, e.g. 256 becomes 0. Non-numeric or missing
			// parts throw unchecked exceptions to the caller.
			String[] parts = ip.split("([\\.])");
			InetAddress address = InetAddress.getByAddress(new byte[] { (byte) Integer.parseInt(parts[0]), (byte) Integer.parseInt(parts[1]), (byte) Integer.parseInt(parts[2]), (byte) Integer.parseInt(parts[3]) });
			// If reverse lookup fails, getHostName returns the address text.
			return address.getHostName();
		}
		catch(UnknownHostException u) {
			return null;
		}
	}

	/**
	 * Returns the "xxx.xxx.xxx.xxx" format IP address for a host.
	 * 
	 * @param host the host name
	 * @return the IP address as in "xxx.xxx.xxx.xxx" format
	 */
	public static String getIpAddress(String host) {
		String ip = "";

		try {
			byte[] addr = InetAddress.getByName(host).getAddress();
			for(int i = 0; i < addr.length; i++) {
				if(i > 0) {
					ip += ".";
				}
				ip += addr[i] & 0xFF;
			}
		}
		catch(UnknownHostException u) {
			return null;
		}
		return ip;
	}

	/**
	 * Checks if a host is reachable within a timeout period.
	 * 
	 * @param host the host name
	 * @param timeout a limit for reachability while checking
	 * @return {@code true} if host is reachable
	 */

	public static boolean isReachable2(final String host, final int timeout) {
		CommonsContext.logMessage(Level.FINE, CommonUtils.getCallerName(false) + ": host=" + host + ", timeout=" + timeout);
		try {
			// An unknown host or any other failure gives false.
			InetAddress inetAddress = InetAddress.getByName(host);
			return inetAddress.isReachable(timeout);
		}
		catch(Exception c) {
			return false;
		}
	}

	/**
	 * Checks if global Internet connectivity is available within a timeout period.
	 * An explicit link resource is accessed to verify the connectivity.
	 * 
	 * @param timeout the timeout in ms
	 * @return {@code true} if Internet connectivity present
	 */

	public static boolean isInternetAvailable(final int timeout) {

		Vector results = new Vector(0);
		Runnable task = new InternetCheckTask(results);

		// On the Swing event thread the check runs directly with no timeout. Elsewhere the caller
		// waits at most timeout ms for a low-priority thread, and 0 waits without limit. A result
		// arriving after the wait is not seen by this call.
		if(SwingUtilities.isEventDispatchThread()) {
			task.run(); // activity is done immediately!
		}
		else {
			Thread checker = new Thread(task, "[commons] Net Utils Internet Checker");
			checker.setPriority(Thread.MIN_PRIORITY);
			checker.start();

			try {
				checker.join(timeout);
			}
			catch(Exception c) {
				// do nothing
			}
		}

		return !results.isEmpty();
	}

	public static boolean isValidUrl(final String URL_STR) {

		try {
			// Only checks that java.net.URL accepts the syntax and protocol; no connection is
			// made. A null string gives false.
			new URL(URL_STR);
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}
}
