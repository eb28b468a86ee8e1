/*
 * Checks HttpRequest against a JDK HttpServer on a free loopback port. The server records each
 * request's method, raw query and body, and answers "got " plus the query, or the body when there
 * is no query. Path /fail gets a 500 with a JSON error body. The server starts before each test
 * and stops after it.
 */
package ds.framework.v3.util;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpRequestTest {

	private HttpServer server;
	private String url;
	/** Per request: method, query string, body. */
	private final List<String[]> seen = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; url is then built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String query = exchange.getRequestURI().getRawQuery();
			seen.add(new String[] { exchange.getRequestMethod(), query, body });
			boolean fail = exchange.getRequestURI().getPath().equals("/fail");
			// The echo lets a test read what arrived: for a POST the form body, for a GET the
			// query string.
			byte[] reply = (fail ? "{\"status\":\"error\"}" : "got " + (query != null ? query : body)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void sendPostsTheParametersAsAFormAndReadsTheReply() throws Exception {
		HttpRequest request = new HttpRequest(url + "/sync");
		request.addParam("type", "initial");
		// The null parameter is left out and the integer goes as its decimal text; form encoding
		// turns "a b&c" into a+b%26c.
		request.addParam("skipped", null);
		request.addParam("lang", 1);
		request.addParam("q", "a b&c");
		request.send();
		assertEquals("got type=initial&lang=1&q=a+b%26c", request.readResponse(true));
		assertEquals("POST", seen.get(0)[0]);
		// A POST carries the parameters only in its body, so the URL has no query.
		assertNull(seen.get(0)[1]);

		// clear starts the next request of the same object afresh
		request.clear();
		request.addParam("pwd", "x");
		request.send();
		// After clear only the new parameter is sent; "type", "lang" and "q" are gone.
		assertEquals("got pwd=x", request.readResponse(true));
	}

	@Test
	public void openSendsAGetWithTheParametersInTheQuery() throws Exception {
		HttpRequest request = new HttpRequest(url + "/track?ad=5");
		request.addParam("n", 2);
		request.open();
		// open adds the parameters after the URL's own query with "&", so ad=5 becomes ad=5&n=2.
		assertEquals("got ad=5&n=2", request.readResponse(true));
		assertEquals("GET", seen.get(0)[0]);
		// The GET has an empty body.
		assertEquals("", seen.get(0)[2]);
	}

	@Test
	public void anErrorReplyStillGivesItsBody() throws Exception {
		HttpRequest request = new HttpRequest(url + "/fail");
		request.send();
		// readResponse returns the body of the 500 reply as it does for a 200.
		assertEquals("{\"status\":\"error\"}", request.readResponse(true));
	}
}
