package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the stand-ins for this app's servers: a plain HTTP server on 127.0.0.1 at a free port,
 * which hands each request's path and form fields (query and body) to answer().
 */
public abstract class StandInServer implements HttpHandler {
	private HttpServer server;

	/** Starts the server; returns its address, for the setting that points the client at it. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return getUrl();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The reply's body for a request, or null to answer 404. */
	protected abstract String answer(String path, Map<String, String> fields);

	/** The reply's bytes: answer()'s text in UTF-8; a stand-in that also serves files overrides it. */
	protected byte[] reply(String path, Map<String, String> fields) throws IOException {
		String reply = answer(path, fields);
		return reply != null ? reply.getBytes("UTF-8") : null;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> fields = parseForm(query != null ? query : "");
		fields.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
		byte[] reply;
		synchronized (this) {
			reply = reply(exchange.getRequestURI().getPath(), fields);
		}
		byte[] body = reply != null ? reply : new byte[0];
		exchange.sendResponseHeaders(reply != null ? 200 : 404, body.length > 0 ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return fields;
	}
}
