/*
 * Stand-in for the vendor's trial licence server that EvaluationDialog submits its form to, for
 * runs and tests (not part of the product). An HTTP server on 127.0.0.1 that reads each request
 * and always refuses it (HTTP 403, no licence): no trial licence is ever issued.
 *
 *   java -cp <classpath> standins.trial.TrialServer [port]
 *
 * Point the dialog at it with EvaluationDialog.setSubmitUrl(new URL("http://127.0.0.1:<port>/trial")).
 */
package standins.trial;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TrialServer {

	private final HttpServer server;

	private int requests = 0;

	/**
	 * Starts the server.
	 * @param port the port, 0 for any free port
	 */
	public TrialServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::refuse);
		server.start();
	}

	private void refuse(HttpExchange exchange) {
		try {
			exchange.getRequestBody().readAllBytes();
			synchronized (this) {
				requests++;
			}
			byte[] text = "Trial request refused".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(403, text.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(text);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			exchange.close();
		}
	}

	/** @return the URL to submit trial requests to */
	public URL getUrl() throws Exception {
		return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/trial");
	}

	/** @return the number of requests refused so far */
	public synchronized int getRequestCount() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		TrialServer server = new TrialServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Trial server (always refuses) at " + server.getUrl());
	}
}
