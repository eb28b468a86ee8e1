/*
 * Not a stand-in itself: what the stand-in servers here (cms, ads, twitter, foursquare) share.
 * Listening on 127.0.0.1, reading a request's parameters, quoting a JSON string and sending a
 * reply.
 */
package http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class StubServer {

	private StubServer() {
	}

	/** Serves every path with handler on 127.0.0.1; port 0 takes any free port. */
	public static HttpServer listen(int port, HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	/** The base URL of a listening server, ending in "/". */
	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Adds the parameters of the query string, then those of a form body, to params. */
	public static <M extends Map<String, String>> M params(HttpExchange exchange, M params) throws IOException {
		parse(exchange.getRequestURI().getRawQuery(), "&", params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&", params);
		return params;
	}

	/** Adds the URL-decoded name=value pairs of text, split at separator and trimmed; a bare name gets "". */
	public static void parse(String text, String separator, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split(separator)) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name.trim(), StandardCharsets.UTF_8), URLDecoder.decode(value.trim(), StandardCharsets.UTF_8));
		}
	}

	/** s as a JSON string. */
	public static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < ' ') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	/** Sends the reply; an empty body is sent as none. */
	public static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
