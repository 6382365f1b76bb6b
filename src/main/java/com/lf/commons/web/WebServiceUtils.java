/*
 * Static helpers for talking to web services and for handling their requests on the server side.
 * On the client side, a payload goes out as raw bytes, as an UpdateResult message that writes
 * itself to the stream, or as a multipart form, or a plain GET is made. The reply comes back as a
 * byte array, as an open stream, or as a message object picked by trying candidate class names in
 * order. On the servlet side the class buffers and prints request data, parses multipart bodies
 * and checks the user agent, and it also builds a modal purchase dialog. Most failures print a
 * stack trace and return null or false instead of throwing.
 */
package com.lf.commons.web;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.LoginDialog;
import com.lf.commons.dialogs.CustomDialog;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.gui.printpreview.ProductListPanel;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.fileinfo.ByteCodec;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.shop.purchase.PurchaseItem;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.servlet.http.HttpServletRequest;
import javax.swing.JDialog;

import org.apache.commons.fileupload.MultipartStream;

public class WebServiceUtils {


	/**
	 * Instantiation succeeds only while Beans.isDesignTime() is true, so normal code can only use
	 * the static methods.
	 */
	public WebServiceUtils() throws InstantiationException {
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}


	/**
	 * Tomcat sets the catalina.home system property at startup, so a non-null value is taken to
	 * mean the code runs inside Tomcat.
	 */
	public static boolean isTomcat() {
		return (System.getProperty("catalina.home") != null);
	}


	/**
	 * Overwrites the file with the whole array; any exception, such as a path that cannot be
	 * written or null data, is turned into false.
	 */
	public static boolean saveFile(String filename, byte[] data) {
		try {
			FileOutputStream fos = new FileOutputStream(new File(filename));
			fos.write(data);
			fos.close();
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}


	/**
	 * Round-trip check: sends a ping carrying the payload and returns true only when the reply
	 * parses, is supported and echoes exactly the same payload. A null reply from postMessage
	 * makes the ByteArrayInputStream constructor throw, which is caught and yields false.
	 */
	public static boolean pingWebService2(URL url, String payload) {
		if (url == null) {
			throw new IllegalArgumentException("Invalid URL parameter");
		}

		CommonsContext.logMessage(Level.CONFIG, "pingWebService(): "+url.toString());

		try {
			if (payload == null) {
				// Treating null as empty lets the echo comparison below work the same for both
				// cases.
				payload = "";
			}
			com.lf.commons.web.message.PingMessage ping1 = new com.lf.commons.web.message.PingMessage("1.0", payload);
			byte[] data = postMessage(url, ping1, "ISO-8859-1");

			com.lf.commons.web.message.PingMessage ping2 = new com.lf.commons.web.message.PingMessage();
			ping2.parseStream(new ByteArrayInputStream(data));
			if (!ping2.hasDocument() || !ping2.isSupported()) {
				return false;
			}

			String recvpayload = (String)ping2.getPayload();
			// For example, sending "abc" and getting back "abc" passes, while a reply of "abd" or
			// a missing payload gives false.
			if ((recvpayload == null) || (!recvpayload.equals(payload))) {
				return false;
			}
		}
		catch (Exception e) {
			return false;
		}

		return true;
	}


	/**
	 * Posts the bytes and returns the whole response body, or null on failure. On an HTTP 401 in a
	 * non-headless environment, it shows a login dialog prefilled with the username and calls
	 * itself again with the new credentials. This repeats until the request succeeds or the dialog
	 * returns something other than 1.
	 */
	public static byte[] postDataWithAuth(String url, byte[] data, String username, final String password, Component source, String contentType) {
		if (url == null) {
			throw new IllegalArgumentException("Invalid URL parameter");
		}
		if (data == null) {
			throw new IllegalArgumentException("Invalid rawdata parameter");
		}

		CommonsContext.logMessage(Level.CONFIG, "callWebServiceByPOST(): "+url);

		try {
			// "trust://" URLs are fetched over HTTPS without certificate or host name checks
			boolean trust = url.startsWith("trust://");
			URL u = new URL(url.replaceFirst("(^trust://)", "https://"));
			if (trust) {
				TrustManager[] trustAllCerts = new TrustManager[] {
				    new TrustAllCertificates()
				};

				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, trustAllCerts, null);
				// setDefault replaces the JVM-wide default context, so connections opened later
				// anywhere in the process also use it.
				SSLContext.setDefault(sc);
			}
			URLConnection uc = u.openConnection();
			// the credentials go to this connection only
			if ((username != null) && (password != null) && (uc instanceof HttpURLConnection)) {
				((HttpURLConnection)uc).setAuthenticator(new CredentialAuthenticator(username, password));
			}
			if (trust && (uc instanceof HttpsURLConnection)) {
				HttpsURLConnection hsuc = (HttpsURLConnection)uc;
				hsuc.setHostnameVerifier(new AcceptAllHostnameVerifier());
			}
			uc.setDoInput(true);
			// For HttpURLConnection, enabling output turns the request into a POST.
			uc.setDoOutput(true);
			if (contentType != null) {
				uc.setRequestProperty("Content-Type", contentType);
			}

			// The body must be fully written and closed before the response is read.
			OutputStream os = uc.getOutputStream();
			os.write(data, 0, data.length);
			os.close();

			// For HttpURLConnection, an error status makes getInputStream throw an IOException
			// whose message starts "Server returned HTTP response code: NNN". The 401 check in the
			// catch block relies on that text.
			InputStream is = uc.getInputStream();
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			int c;
			byte buf1[] = new byte[1024];
			while ((c = is.read(buf1)) != -1) {
				baos1.write(buf1, 0, c);
			}
			is.close();
			baos1.close();

			return baos1.toByteArray();
		}
		catch (Exception e) {
			e.printStackTrace();

			if (StringUtils.matches(e.getMessage(), "(^Server returned HTTP response code: 401.*$)")) {
				// With no display no dialog can be shown, so a 401 just ends in null.
				if (!GraphicsEnvironment.isHeadless()) {
                    LoginDialog ld = LoginDialog.create(
							(source != null) ? DialogHelper.getFrameAncestor(source) : null,
							CommonsContext.getTextForClass(WebServiceUtils.class, "PWD_TITLE"),
							CommonsContext.getTextForClass(WebServiceUtils.class, "PWD_SUBTITLE"));
					ld.setUser(username);
					int res = ld.showDialog();
					if (res == 1) {
						// The retry keeps the same URL, data, source and content type; only the
						// credentials come from the dialog.
						return postDataWithAuth(url, data, ld.getUser(), ld.getPassword(), source, contentType);
					}
				}
			}

			return null;
		}
	}


	/**
	 * Serializes the message with the given charset as the POST body and buffers the complete
	 * reply in memory; null on any failure.
	 */
	public static byte[] postMessage(URL url, UpdateResult msg, String charset) {
		if (url == null) {
			throw new IllegalArgumentException("Invalid URL parameter");
		}
		if (msg == null) {
			throw new IllegalArgumentException("Invalid message parameter");
		}

		CommonsContext.logMessage(Level.CONFIG, "callWebServiceByPOST(): "+url.toString());

		try {
			URLConnection uc = url.openConnection();
			uc.setDoInput(true);
			uc.setDoOutput(true);

			OutputStream os = uc.getOutputStream();
			msg.writeTo(os, charset);
			os.close();

			InputStream is = uc.getInputStream();
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			byte buf1[] = new byte[1024];
			int c;
			while ((c = is.read(buf1)) != -1) {
				baos1.write(buf1, 0, c);
			}
			is.close();
			baos1.close();

			return baos1.toByteArray();
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Sends every table entry as a text field in a multipart/form-data POST and returns the reply
	 * bytes, or null on failure. Keys and values must be Strings; any other type causes a
	 * ClassCastException, which gives null.
	 */
	public static byte[] postMultipartForm(URL url, Hashtable params) {
		if (url == null) {
			throw new IllegalArgumentException("Invalid URL parameter");
		}
		if (params == null) {
			throw new IllegalArgumentException("Invalid cache parameter");
		}

		CommonsContext.logMessage(Level.CONFIG, "callWebServiceByPOST(): "+url.toString());

		byte buf[] = new byte[1024];
		String charset = "UTF-8";
		try {

			StringBuilder sb = new StringBuilder(0);
			// Builds a 15-digit boundary: Math.random() * 9.9 truncates to 0..9, e.g. 0.5 * 9.9 =
			// 4.95 gives 4.
			for (int i = 0; i < 15; i++) {
				sb.append((int)(Math.random() * 9.9));
			}
			String bound = sb.toString();

			URLConnection uc = url.openConnection();
			uc.setDoInput(true);
			uc.setDoOutput(true);
			uc.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------"+bound);

			OutputStream out = uc.getOutputStream();
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, charset), true);
			Enumeration enu = params.keys();
			while (enu.hasMoreElements()) {
				String key = (String)enu.nextElement();
				String value = (String)params.get(key);
				// Each delimiter line has to be "--" followed by the boundary declared in the
				// Content-Type header, and the closing one adds a trailing "--".
				pw.print("-----------------------------"+bound+"\r\n");
				pw.print("Content-Disposition: form-data; name=\""+key+'\"'+"\r\n");
				pw.print("\r\n");
				pw.print(value+"\r\n");
				// The closing delimiter follows the last part only. An empty table therefore sends
				// just a blank line with no parts and no closing delimiter.
				if (!enu.hasMoreElements()) {
					pw.print("-----------------------------"+bound+"--"+"\r\n");
				}
			}
			pw.print("\r\n");
			// print does not trigger the PrintWriter's autoflush, so this explicit flush pushes
			// the body out before the reply is read.
			pw.flush();

			InputStream is = uc.getInputStream();
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			int c;
			while ((c = is.read(buf)) != -1) {
				baos1.write(buf, 0, c);
			}
			is.close();
			baos1.close();

			return baos1.toByteArray();
		}
		catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}


	/**
	 * Like postMessage but returns the live response stream unread; the caller owns it and must
	 * close it. Returns null on failure.
	 */
	public static InputStream openPostStream(URL url, UpdateResult msg, String charset) {
		if (url == null) {
			throw new IllegalArgumentException("Invalid URL parameter");
		}
		if (msg == null) {
			throw new IllegalArgumentException("Invalid message parameter");
		}

		CommonsContext.logMessage(Level.CONFIG, "openWebServiceByPOST(): "+url.toString());

		try {
			URLConnection uc = url.openConnection();
			uc.setDoInput(true);
			uc.setDoOutput(true);

			OutputStream os = uc.getOutputStream();
			msg.writeTo(os, charset);
			os.close();

			return uc.getInputStream();
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Posts the message, then tries each class name in types on the buffered reply. Each class is
	 * created through its no-argument constructor. The first one whose checkHeader accepts the
	 * stream, and whose parse yields a supported document, is returned. Null entries are skipped,
	 * and exceptions from a candidate are printed before the next one is tried. All candidates
	 * read from the same BufferedInputStream.
	 */
	public static UpdateResult requestPostMessage(URL url, UpdateResult msg, String charset, String[] types) {
		if (url == null) {
			throw new IllegalArgumentException("Invalid URL parameter");
		}
		if (msg == null) {
			throw new IllegalArgumentException("Invalid message parameter");
		}
		if (types == null) {
			throw new IllegalArgumentException("Invalid types parameter");
		}

		CommonsContext.logMessage(Level.CONFIG, "requestWebServiceByPOST(): "+url.toString());

		UpdateResult um = null;
		try {
			URLConnection uc = url.openConnection();
			uc.setDoInput(true);
			uc.setDoOutput(true);

			OutputStream os = uc.getOutputStream();
			msg.writeTo(os, charset);
			os.close();

			BufferedInputStream bis = new BufferedInputStream(uc.getInputStream());
			for (int i = 0; i < types.length; i++) {
				try {
					if (types[i] != null) {
						um = (UpdateResult)Class.forName(types[i]).newInstance();
						if (um.checkHeader(bis)) {
							um.parseStream((InputStream)bis);
							if (um.hasDocument()) {
								if (um.isSupported()) {
									break;
								}
							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only when the current candidate was not accepted, so a rejected or
				// partly parsed object is never returned; if none matches, the result is null.
				um = null;
			}
			bis.close();

			return um;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return um;
	}


	/**
	 * GET counterpart of postMessage: reads the whole body into memory; null on any failure.
	 */
	public static byte[] getBytesFromUrl(URL url) {
		if (url == null) {
			throw new IllegalArgumentException("Invalid URL parameter");
		}

		CommonsContext.logMessage(Level.CONFIG, "callWebServiceByGET(): "+url.toString());

		try {
			URLConnection uc = url.openConnection();
			uc.setDoInput(true);

			InputStream is = uc.getInputStream();
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			byte buf1[] = new byte[1024];
			int c;
			while ((c = is.read(buf1)) != -1) {
				baos1.write(buf1, 0, c);
			}
			is.close();
			baos1.close();

			return baos1.toByteArray();
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Returns the GET response stream unread; the caller must close it. Returns null on failure.
	 */
	public static InputStream openGetStream(URL url) {
		if (url == null) {
			throw new IllegalArgumentException("Invalid URL parameter");
		}

		CommonsContext.logMessage(Level.CONFIG, "openWebServiceByGET(): "+url.toString());

		try {
			URLConnection uc = url.openConnection();
			uc.setDoInput(true);

			return uc.getInputStream();
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * GET version of requestPostMessage, with the same rules for trying candidate classes and for
	 * the null result.
	 */
	public static UpdateResult requestGetMessage(URL url, String[] types) {
		if (url == null) {
			throw new IllegalArgumentException("Invalid URL parameter");
		}
		if (types == null) {
			throw new IllegalArgumentException("Invalid types parameter");
		}

		CommonsContext.logMessage(Level.CONFIG, "requestWebServiceByGET(): "+url.toString());

		UpdateResult um = null;
		try {
			URLConnection uc = url.openConnection();
			uc.setDoInput(true);

			BufferedInputStream bis = new BufferedInputStream(uc.getInputStream());
			for (int i = 0; i < types.length; i++) {
				try {
					if (types[i] != null) {
						um = (UpdateResult)Class.forName(types[i]).newInstance();
						if (um.checkHeader(bis)) {
							um.parseStream((InputStream)bis);
							if (um.hasDocument()) {
								if (um.isSupported()) {
									break;
								}
							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				um = null;
			}
			bis.close();

			return um;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return um;
	}


	/**
	 * Collects the paths in the directory ending in ".jar" (case-sensitive). It keeps those
	 * LocalizationUtils accepts by locale and returns the locales parsed from them, sorted,
	 * instead of the jar names. An unlistable directory gives an empty Vector.
	 */
	public static Vector listJarFiles(File jardir) {
		Vector alljars = new Vector(0);
		Object o;
		File [] files = FileUtils.listFilesSafe(jardir);
		if (files != null) {
			String filename;
			for (int i = 0; i < files.length; i++) {
				filename = files[i].toString();
				if (filename.endsWith(".jar")) {
					alljars.addElement(filename);
				}
			}

			Vector filtered = LocalizationUtils.filterJarsWithLocale(alljars);
			alljars.removeAllElements();
			Vector locales = LocalizationUtils.parseLocalesFromJars(filtered);
			filtered.removeAllElements();

			// Collections.sort needs the parsed locale entries to be mutually Comparable.
			Collections.sort(locales);

			return locales;
		}
		return new Vector(0);
	}


	/**
	 * Reads the entire stream into memory and prints it to standard output as ISO-8859-1, which
	 * maps each byte to one character. It then returns a new stream over the same bytes so the
	 * caller can still parse the data. The original stream is not closed; null is returned if
	 * reading fails.
	 */
	public static InputStream bufferPostData(InputStream is) {
		try {
			ByteArrayOutputStream tmpbaos = new ByteArrayOutputStream();
			byte tmpbuf[] = new byte[1024];
			int c = 0;
			while (c != -1) {
				c = is.read(tmpbuf);
				if (c != -1) {
					tmpbaos.write(tmpbuf, 0, c);
				}
			}
			tmpbaos.flush();
			byte[] bytes = tmpbaos.toByteArray();
			System.out.println("Data submitted via HTTP POST:"+"\n\n"+(new String(bytes, "ISO-8859-1")));
			is = new BufferedInputStream(new ByteArrayInputStream(bytes));
		}
		catch (Exception e) {
			return null;
		}
		return is;
	}


	/**
	 * Prints each request parameter as name=value in sorted name order; for multi-valued
	 * parameters getParameter shows only the first value.
	 */
	public static void printParameters(HttpServletRequest req) {
		Enumeration enu = req.getParameterNames();
		Vector params = new Vector(0);
		while (enu.hasMoreElements()) {
			params.addElement((String)enu.nextElement());
		}
		Collections.sort(params);
		String name;
		for (int i = 0; i < params.size(); i++) {
			name = (String)params.elementAt(i);
			System.out.println(name+'='+req.getParameter(name));
		}
	}


	/**
	 * Prints request headers in sorted name order; getHeader gives only the first value of a
	 * repeated header.
	 */
	public static void printHeaders(HttpServletRequest req) {
		Enumeration enu = req.getHeaderNames();
		Vector headers = new Vector(0);
		while (enu.hasMoreElements()) {
			headers.addElement((String)enu.nextElement());
		}
		Collections.sort(headers);
		String name;
		for (int i = 0; i < headers.size(); i++) {
			name = (String)headers.elementAt(i);
			System.out.println(name+'='+req.getHeader(name));
		}
	}


	/**
	 * Splits a multipart body into a table that maps each field name to its raw bytes. A null
	 * content type or one without "boundary=" gives an empty table. Any exception clears the
	 * table, so callers get either every part or none. A later part with the same name replaces an
	 * earlier one.
	 */
	public static Hashtable parseMultipart(String ctype, byte[] content) {
		Hashtable cache = new Hashtable(0);

		if (ctype == null) {
			return cache;
		}

		int j = ctype.indexOf("boundary=");
		if (j == -1) {
			return cache;
		}
		// Takes everything after "boundary=", whose length is 9 characters. For
		// "multipart/form-data; boundary=abc", j points at "boundary=" and the boundary becomes
		// "abc". Any text after the boundary would be kept too. getBytes uses the platform default
		// charset.
		byte[] boundary = ctype.substring(j+9).getBytes();

		String pattern = "(Content[\\-]Disposition: form[\\-]data; name=\"[^\"]*\")";

		ByteArrayInputStream bais = null;
		try {
			bais = new ByteArrayInputStream(content);
			MultipartStream ms = new MultipartStream(bais, boundary);

			// skipPreamble is false when no first boundary is found, in which case the loop never
			// runs and the table stays empty.
			boolean hasmmarker = ms.skipPreamble();
			while (hasmmarker) {
				String mheader = ms.readHeaders();
				mheader = StringUtils.findMatch(mheader, pattern);
				// For the match Content-Disposition: form-data; name="f1", splitting on quotes
				// gives the prefix and f1, and the last element is the name. Because split drops
				// trailing empty strings, name="" leaves only the prefix, which then becomes the
				// key.
				String name = mheader.split("(\")")[mheader.split("(\")").length - 1];
				ByteArrayOutputStream mbaos = new ByteArrayOutputStream();
				ms.readBodyData(mbaos);
				mbaos.flush();
				cache.put(name, mbaos.toByteArray());
				hasmmarker = ms.readBoundary();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			cache.clear();
		}
		finally {
			try {
				if (bais != null) {
					bais.close();
				}
			}
			catch (Exception e) {}
		}

		return cache;
	}


	/**
	 * Scans every header, matching the name case-insensitively against "user-agent". It returns
	 * true if any such value contains "Mac OS X", compared case-sensitively.
	 */
	public static boolean isMacUserAgent(final HttpServletRequest req) {
		String agent = "Mac OS X";
		Enumeration enu = req.getHeaderNames();
		String name, value;
		while (enu.hasMoreElements()) {
			name = (String)enu.nextElement();
			value = req.getHeader(name);
			if (value != null) {
				if (name.equalsIgnoreCase("user-agent")) {
					if (value.indexOf(agent) != -1) {
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * Serializes the message as ISO-8859-1 and prints it; any exception is silently ignored.
	 */
	public static void printMessage(UpdateResult msg) {
		String charset = "ISO-8859-1";
		try {
			ByteArrayOutputStream tmpbaos = new ByteArrayOutputStream();
			msg.writeTo(tmpbaos, charset);
			tmpbaos.flush();
			byte[] bytes = tmpbaos.toByteArray();
			System.out.println("Message data:"+"\n\n"+(new String(bytes, charset)));
		}
		catch (Exception e) {
		}
	}


	/**
	 * Builds a four-item purchase list from four strings read from an embedded packed
	 * configuration. In each item, placeholders in the first string are replaced with an item code
	 * and price, and the other three strings are shared by all items.
	 */
	private static void showFullPurchaseDialog(final Component source) {
		String localizedURL1 = "";
		String localizedURL2 = "";
		String localizedURL3 = "";
		String localizedURL4 = "";
		PropertyConfiguration pc = new PropertyConfiguration();
		pc.setCompression("DEFLATED");

		try {
			String encoded1 = "eJw1kjeSo0AAAPOt2j/s1YXUFU4gFGzACIRHwg2mLsENHiEhQMPrb5PrsJNO+vevr3LM70UzVt+ad\n/0jCNzpD/0VjM2PLL/kOU+ncv78+Pwo0lf6rR5mTfyPBoMgXDMLAEIiHHLRNkKCS3hgE72zgsqHTR\nVSabaKjJL0gifRK6PrXUeiEB6t5t0Jmlw/1/VKDATFsQKfH4BaFzoekZs86e0t3EBugnifCISq0pW\nnn97BJ9SHFzneA2RY8aN+7yhWjtsamMLktWZiG31noFhFTQOcRiwvDvcu2NNZ0wNKlNRDuZCExB/2\nSAlYAUuuQBLs3YW2xcBZDGsQX07qQLwt+Y5UEa2HbcwGyisM9QUq6AUpBc/GZDd83r9zNd4EVd6wj\nRBXVS2K8BkA6kl702Pfcqkv4L3XAs8NnmXOPaqFXRagK+94vNpYkF+QfzYuMx25MW3tsKlDLVkRyc\n3Tbh93CBcuDehEeK4dnL3LoJcW2blBamftaFYpR/OOQxcTstPBddeMKc7WtKQXesCo0VErcMZR9ft\nkP2Ud5sy9dlaGF1MHAqkw7CrBvRJCFZs8lpTrraIzv7rR1AWixlUQ8o2ncly1czGM4JGNG7PU2JQ7\n2dPG6WYtBcSROCktkLAmMasOIip8FFYAWxLxVAfuhpPde/jWclIdB/91fFXsfaqEDiaSyVadwjumP\nee0OLjpOrbp/gp5XKecRNKhZWDb9Bn6GW3ohJh4yTlJ2c6Rpmz66X1tIuqlolINRAdF/jTfQGZG3B\nxzZ4JoJc+6uPfwWoah25G4XW2Ja2YlkH9u/fv9+fEPiCv3fg==";
			// Decodes the text, unscrambles it, converts it to ISO-8859-1 bytes and inflates them.
			// The result is loaded as the configuration whose "data" value holds the four strings.
			byte[] inflated1 = ByteCodec.inflateBytes(StringUtils.unscramble(StringUtils.decode(encoded1, "ISO-8859-1"), "").getBytes("ISO-8859-1"));
			ByteArrayInputStream bais = new ByteArrayInputStream(inflated1);
			pc.load(bais);
			bais.close();
			String [] resources = (String[])pc.getValue("data", String[].class);
			// If loading fails or the array is shorter than four, the exception is swallowed.
			// Entries already copied keep their values and the rest stay empty.
			localizedURL1 = resources[0];
			localizedURL2 = resources[1];
			localizedURL3 = resources[2];
			localizedURL4 = resources[3];
		}
		catch (Exception e) {
		}


		PurchaseItem[] items = new PurchaseItem[0];

		// Example: a template containing %PRICE% gets that token replaced with this item's price
		// string, and %PRODUCT% with its code.
		String [] fields = new String[] {
			StringUtils.replacePatterns(localizedURL1, new String[] { "(%PRODUCT%)", "(%PRICE%)" }, new String[] { "BATTMAN16EESU", "259.00" }),
			localizedURL2,
			localizedURL3,
			localizedURL4
		};
		PurchaseItem item = new PurchaseItem(fields, CommonsContext.getTextForClass(WebServiceUtils.class, "LF_PRODUCT_BATTMAN"));
		items = (PurchaseItem[])CommonUtils.appendToArray(items, item);

		fields = new String[] {
			StringUtils.replacePatterns(localizedURL1, new String[] { "(%PRODUCT%)", "(%PRICE%)" }, new String[] { "DIGEST16EESU", "69.00" }),
			localizedURL2,
			localizedURL3,
			localizedURL4
		};
		item = new PurchaseItem(fields, CommonsContext.getTextForClass(WebServiceUtils.class, "LF_PRODUCT_DIGEST"));
		items = (PurchaseItem[])CommonUtils.appendToArray(items, item);

		fields = new String[] {
			StringUtils.replacePatterns(localizedURL1, new String[] { "(%PRODUCT%)", "(%PRICE%)" }, new String[] { "PREMIUMH8", "400.00" }),
			localizedURL2,
			localizedURL3,
			localizedURL4
		};
		item = new PurchaseItem(fields, CommonsContext.getTextForClass(WebServiceUtils.class, "LF_PRODUCT_PREMIUM"));
		items = (PurchaseItem[])CommonUtils.appendToArray(items, item);

		fields = new String[] {
			StringUtils.replacePatterns(localizedURL1, new String[] { "(%PRODUCT%)", "(%PRICE%)" }, new String[] { "VFSLIB16EESU", "149.00" }),
			localizedURL2,
			localizedURL3,
			localizedURL4
		};
		item = new PurchaseItem(fields, CommonsContext.getTextForClass(WebServiceUtils.class, "LF_PRODUCT_VFSLIB"));
		items = (PurchaseItem[])CommonUtils.appendToArray(items, item);

		showPurchaseDialog(
			source,
			CommonsContext.getTextForClass(WebServiceUtils.class, "FS_TITLE"),
			CommonsContext.getTextForClass(WebServiceUtils.class, "FS_SUBTITLE"),
			items);
	}


	/**
	 * Same loading steps as the full-purchase variant, but builds three items. Here the second
	 * string's %LINE% placeholder gets a URL-ready line name, while the other three strings are
	 * shared unchanged.
	 */
	private static void showTrialPurchaseDialog(final Component source) {
		String localizedURL1 = "";
		String localizedURL2 = "";
		String localizedURL3 = "";
		String localizedURL4 = "";
		PropertyConfiguration pc = new PropertyConfiguration();
		pc.setCompression("DEFLATED");

		try {
			String encoded1 = "eJw1kbuyqjAAAHtn/Afv3JI5o+KLFKeQdwBRUAjYEQgZEMIrKvL11+ZuudXO7N8/C8LSJisY/YXX8\n48k7cDPehGw4ivJQhvSpCXDfDafZQlPfs3tAI//cVBwQy/FkxXjsHWWEEcx2o5+socVt4++bD/NsR\npoeXrU5XM0RXdNQZZukqDqnBW8IL9ALKt25oiJmKYmXcqxdaITHoXh5uR4H91RshGmUsMkIFzCVc2\nGsfVo078r/bgujgg/V+4m0UzlofMEcjkq2o8WMWHavHpgfdqiOSNfUqYkB/6e1zlBgsuI2F3uzaG8\nPU53qYlozWTuVGbldbrxJplhF96kAfUdM5laiRZ5+0MJV16rtf2qG+KOndhuZ04Oh8rAmzjQbOSGk\nQGiqiuU+0MePzwAMd7npS6e6qd1lSnFofq+EooDdyCp7WBY4O1uUwniNZzQrT9LJrCdWA/rB+rOqh\npYWJW5iFK7OS+tPmRLwYjvDB3ENRsAfx1r4KtursfeLaqhE6696QNpkVJHMECNud8L36Br/pYzM7p\nkq1j+7prP/gFsLaPW";
			byte[] inflated1 = ByteCodec.inflateBytes(StringUtils.unscramble(StringUtils.decode(encoded1, "ISO-8859-1"), "").getBytes("ISO-8859-1"));
			ByteArrayInputStream bais = new ByteArrayInputStream(inflated1);
			pc.load(bais);
			bais.close();
			String [] resources = (String[])pc.getValue("data", String[].class);
			localizedURL1 = resources[0];
			localizedURL2 = resources[1];
			localizedURL3 = resources[2];
			localizedURL4 = resources[3];
		}
		catch (Exception e) {
		}


		PurchaseItem[] items = new PurchaseItem[0];

		String [] fields = new String[] {
			localizedURL1,
			StringUtils.replacePatterns(localizedURL2, new String[] { "(%LINE%)" }, new String[] { "Battery%20Manager" }),
			localizedURL3,
			localizedURL4
		};
		PurchaseItem item = new PurchaseItem(fields, CommonsContext.getTextForClass(WebServiceUtils.class, "LF_PRODUCT_BATTMAN"));
		items = (PurchaseItem[])CommonUtils.appendToArray(items, item);

		fields = new String[] {
			localizedURL1,
			StringUtils.replacePatterns(localizedURL2, new String[] { "(%LINE%)" }, new String[] { "Digester" }),
			localizedURL3,
			localizedURL4
		};
		item = new PurchaseItem(fields, CommonsContext.getTextForClass(WebServiceUtils.class, "LF_PRODUCT_DIGEST"));
		items = (PurchaseItem[])CommonUtils.appendToArray(items, item);

		fields = new String[] {
			localizedURL1,
			StringUtils.replacePatterns(localizedURL2, new String[] { "(%LINE%)" }, new String[] { "VFSLib" }),
			localizedURL3,
			localizedURL4
		};
		item = new PurchaseItem(fields, CommonsContext.getTextForClass(WebServiceUtils.class, "LF_PRODUCT_VFSLIB"));
		items = (PurchaseItem[])CommonUtils.appendToArray(items, item);

		showPurchaseDialog(
			source,
			CommonsContext.getTextForClass(WebServiceUtils.class, "TRIAL_TITLE"),
			CommonsContext.getTextForClass(WebServiceUtils.class, "TRIAL_SUBTITLE"),
			items);
	}


	/**
	 * Shows a modal dialog listing the items in a ProductListPanel whose status bar is the
	 * dialog's progress panel. The dialog is closed with a single relabelled cancel button or the
	 * key bound with code 27 (KeyEvent.VK_ESCAPE).
	 */
	public static void showPurchaseDialog(final Component source, String title, String subtitle, PurchaseItem[] items) {
		ProductListPanel pp = new ProductListPanel();
		CustomDialog pd = CustomDialog.create(
			source,
			title,
			subtitle,
			null,
			pp);
		// Removing the OK button from its container leaves the cancel button as the only button.
		pd.getOkButton().getParent().remove(pd.getOkButton());
		pd.getCancelButton().setText(CommonsContext.getTextForClass(WebServiceUtils.class, "DIALOG_CLOSE"));
		Dimension dim = new Dimension(700, 510);
		pd.setSize(dim);
		// The dialog is centered only over a Window source; other components leave the default
		// location.
		if (source instanceof Window) {
			Window parent = (Window)source;
			pd.setLocation(DialogHelper.centerLocation(parent, dim.width, dim.height));
		}
		pp.setItems(items);
		pp.setStatusBar(pd.getProgressPanel());
		pd.bindKeyCode(27);
		CommonsContext.getInstance().applyMenuToDialog((JDialog)pd);
		String layer = "Commons_FastSpringPurchase";
		// Listeners on this layer get the dialog before it is shown. The layer's listener is
		// removed after showModal returns, so it applies to one dialog only.
		CommonsContext.fireEvent(layer, pd);
		pd.showModal();
		CommonsContext.removeListener(layer);
	}




}
