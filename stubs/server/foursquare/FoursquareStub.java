/*
 * Stand-in for Foursquare (its OAuth 2 sign-in page and the API v2 checkins/add), which can't be
 * reached here. It serves on 127.0.0.1: oauth2/authenticate, a plain sign-in page that signs the
 * user in at once and redirects to redirect_uri#access_token=<new token> (response_type=token);
 * and v2/checkins/add, which checks oauth_token and venueId against the tokens it handed out and
 * the venues it knows, stores the check-in and answers meta.code 200 with it, or an error meta
 * (401 invalid_auth, 400 param_error) as the API does. The app reaches it through the settings
 * foursquare_auth_url and foursquare_checkin_url.
 */
package foursquare;

import static http.StubServer.quote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import http.StubServer;

public final class FoursquareStub {

	private final Set<String> venues;
	private final Set<String> tokens = new TreeSet<>();
	private final List<Map<String, String>> checkins = new ArrayList<>();
	private HttpServer server;

	private FoursquareStub(String... venueIds) {
		venues = new TreeSet<>(Arrays.asList(venueIds));
	}

	/** Starts the stand-in knowing the given venues; port 0 takes any free port. */
	public static FoursquareStub start(int port, String... venueIds) throws IOException {
		FoursquareStub stub = new FoursquareStub(venueIds);
		stub.server = StubServer.listen(port, stub::handle);
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	/** The value for the app's foursquare_auth_url setting. */
	public String authUrl() {
		return StubServer.url(server) + "oauth2/authenticate";
	}

	/** The value for the app's foursquare_checkin_url setting. */
	public String checkinUrl() {
		return StubServer.url(server) + "v2/checkins/add";
	}

	/** The parameters of every accepted check-in, oldest first, with its new "id". */
	public synchronized List<Map<String, String>> checkins() {
		return new ArrayList<>(checkins);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange, new HashMap<>());
		String path = exchange.getRequestURI().getPath();
		int code;
		String body;
		if (path.equals("/oauth2/authenticate")) {
			// Only the presence of these parameters is checked: any client_id and any redirect_uri
			// are accepted, where Foursquare rejects a client id it has not registered or a
			// redirect URI that does not match the app's.
			if (params.get("client_id") == null || !"token".equals(params.get("response_type")) || params.get("redirect_uri") == null) {
				code = 400;
				body = "<html><body>Invalid request.</body></html>";
			} else {
				String token = "tok" + (tokens.size() + 1);
				tokens.add(token);
				exchange.getResponseHeaders().set("Location", params.get("redirect_uri") + "#access_token=" + token);
				code = 302;
				body = "";
			}
		} else if (!path.equals("/v2/checkins/add")) {
			code = 404;
			body = meta(404, "endpoint_error", "Endpoint not found");
		} else if (!tokens.contains(params.get("oauth_token"))) {
			code = 401;
			body = meta(401, "invalid_auth", "OAuth token invalid or revoked.");
		} else if (!venues.contains(params.get("venueId"))) {
			code = 400;
			body = meta(400, "param_error", "Value " + params.get("venueId") + " is invalid for venue id");
		} else {
			Map<String, String> checkin = new HashMap<>(params);
			checkin.put("id", "c" + (checkins.size() + 1));
			checkins.add(checkin);
			code = 200;
			// The checkin carries only id, type, shout and venue id, where Foursquare's own also
			// holds fields such as createdAt and the full venue.
			body = "{\"meta\":{\"code\":200},\"response\":{\"checkin\":{\"id\":\"" + checkin.get("id") + "\",\"type\":\"checkin\",\"shout\":"
				+ quote(params.getOrDefault("shout", "")) + ",\"venue\":{\"id\":" + quote(params.get("venueId")) + "}}}}";
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		StubServer.reply(exchange, code, body.getBytes(StandardCharsets.UTF_8));
	}

	private static String meta(int code, String type, String detail) {
		return "{\"meta\":{\"code\":" + code + ",\"errorType\":\"" + type + "\",\"errorDetail\":" + quote(detail) + "},\"response\":{}}";
	}
}
