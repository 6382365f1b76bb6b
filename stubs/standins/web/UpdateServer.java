/*
 * Stand-in for the vendor's update and registration web service, for runs and tests (not part of
 * the product). An HTTP server on 127.0.0.1 that speaks the project's own web.message formats:
 *  - a posted <ping_message> is echoed back with the same payload;
 *  - a posted <update_message> is answered with an <update_message> listing the releases of the
 *    data file (only those of the requested APPLICATION, if the request names one); an unknown
 *    application or an unreadable data file is answered with an <error_message>;
 *  - posted support data (a zip archive) is kept in -Dstandins.web.support.dir (default
 *    <tmp>/standin-support) and answered with a <ping_message> naming the file;
 *  - anything else (other XML, GET requests) is answered with an <error_message>.
 *
 *   java -cp <classpath> standins.web.UpdateServer <data.properties> [port]
 *
 * The data file is a properties file: releases=N and release.<i>.<KEY>=<value> for i = 1..N
 * (keys as the client reads them: APPLICATION, VERSION, BUILD, ID, DATE, DATE_PATTERN, DATE_LOCALE,
 * HOMEPAGE, DOWNLOAD_URL, SHOP_URL). Point the client at it with
 * -Dcom.lf.commons.web.service.url=http://127.0.0.1:<port>/
 */
package standins.web;

import com.lf.commons.i18n.LocaleId;
import com.lf.commons.web.WebResource;
import com.lf.commons.web.message.ErrorMessage;
import com.lf.commons.web.message.PingMessage;
import com.lf.commons.web.message.UpdateMessage;
import com.lf.commons.web.message.XmlMessage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Element;

public class UpdateServer {

	private final HttpServer server;
	private final File dataFile;

	/**
	 * Starts the server.
	 * @param dataFile the release data file
	 * @param port the port, 0 for any free port
	 */
	public UpdateServer(File dataFile, int port) throws Exception {
		this.dataFile = dataFile;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** @return the URL of the service */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			XmlMessage reply;
			if (!"POST".equals(exchange.getRequestMethod())) {
				reply = error(ErrorMessage.STATUS_GET_NOT_SUPPORTED, "Only POST requests are served");
			} else {
				byte[] body = readAll(exchange.getRequestBody());
				reply = answer(body);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			reply.writeTo(out, "UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, out.size());
			OutputStream os = exchange.getResponseBody();
			os.write(out.toByteArray());
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private XmlMessage answer(byte[] body) throws Exception {
		if (body.length > 1 && body[0] == 'P' && body[1] == 'K') {
			return support(body);
		}
		PingMessage ping = new PingMessage();
		if (ping.checkHeader(new BufferedInputStream(new ByteArrayInputStream(body)))) {
			ping.parseBytes(body);
			String payload = ping.getPayload();
			return new PingMessage("1.0", payload != null ? payload : "");
		}
		UpdateMessage request = new UpdateMessage();
		if (request.checkHeader(new BufferedInputStream(new ByteArrayInputStream(body))) && request.parseBytes(body)) {
			return updates(request);
		}
		return error(ErrorMessage.STATUS_INVALID_POST_REQUEST, "Unknown request");
	}

	private XmlMessage updates(UpdateMessage request) throws Exception {
		Properties params = new Properties();
		List nodes = request.selectNodes("/update_message/request/parameter");
		if (nodes != null) {
			for (Object n : nodes) {
				Element e = (Element) n;
				params.setProperty(e.getAttributeValue("name"), e.getText());
			}
		}
		String application = params.getProperty("APPLICATION");

		Properties data = new Properties();
		try (InputStream in = new FileInputStream(dataFile)) {
			data.load(in);
		} catch (Exception e) {
			return error(ErrorMessage.STATUS_DATA_ERROR, "Release data cannot be read");
		}
		int count = Integer.parseInt(data.getProperty("releases", "0").trim());
		Vector<WebResource> releases = new Vector<>();
		for (int i = 1; i <= count; i++) {
			Properties release = new Properties();
			String prefix = "release." + i + '.';
			for (String key : data.stringPropertyNames()) {
				if (key.startsWith(prefix)) release.setProperty(key.substring(prefix.length()), data.getProperty(key));
			}
			if (application == null || application.equals(release.getProperty("APPLICATION"))) {
				releases.add(new WebResource(null, null, release, release.getProperty("APPLICATION")));
			}
		}
		if (application != null && releases.isEmpty()) {
			return error(ErrorMessage.STATUS_INVALID_POST_PARAMETERS, "Unknown application " + application);
		}
		return new UpdateMessage("1.0", params, releases.toArray(new WebResource[0]), new Properties());
	}

	/** Keeps posted support data (a zip) in the support folder and names the file in a ping reply */
	private XmlMessage support(byte[] body) throws Exception {
		File dir = new File(System.getProperty("standins.web.support.dir", new File(System.getProperty("java.io.tmpdir"), "standin-support").getPath()));
		dir.mkdirs();
		File file = File.createTempFile("support-", ".zip", dir);
		java.nio.file.Files.write(file.toPath(), body);
		System.out.println("Support data received: " + file);
		return new PingMessage("1.0", file.getName());
	}

	private static XmlMessage error(int status, String description) {
		return new ErrorMessage("1.0", status, description, LocaleId.fromString("eng_US"));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: UpdateServer <data.properties> [port]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8086;
		UpdateServer s = new UpdateServer(new File(args[0]), port);
		System.out.println("Update service stand-in at " + s.getUrl());
	}
}
