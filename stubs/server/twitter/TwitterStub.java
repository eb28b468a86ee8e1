/*
 * Stand-in for the Twitter REST API v1.1 and its OAuth 1.0a endpoints, which can't be reached
 * here. It serves on 127.0.0.1 what twitter4j 3.0.6 calls, in the shapes it parses:
 * oauth/request_token, oauth/authenticate (a plain sign-in page: it signs the one account in at
 * once and redirects to the callback with a verifier), oauth/access_token (only with that
 * verifier), 1.1/search/tweets.json (the stored tweets that match every term of q: from:name,
 * #tag, @name or a word) and 1.1/statuses/update.json (stores the tweet of the signed-in account).
 * Signatures are not checked. twitter4j finds it through the system properties that
 * setSystemProperties() sets, which must happen before TwitterFactory is first used.
 */
package twitter;

import static http.StubServer.quote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import http.StubServer;

public final class TwitterStub {

	/** A tweet as stored: its author and text. */
	public static final class Tweet {
		public final long id;
		public final String name;
		public final String screenName;
		public final String text;
		public final Date createdAt;

		Tweet(long id, String name, String screenName, String text, Date createdAt) {
			this.id = id;
			this.name = name;
			this.screenName = screenName;
			this.text = text;
			this.createdAt = createdAt;
		}
	}

	/** The account the sign-in page signs in. */
	public static final String NAME = "Ada Attendee", SCREEN_NAME = "ada";

	private final List<Tweet> tweets = new ArrayList<>();
	/** Request token -> callback URL; request token -> verifier once signed in. */
	private final Map<String, String> callbacks = new HashMap<>(), verifiers = new HashMap<>();
	/** Access tokens handed out. */
	private final List<String> accessTokens = new ArrayList<>();
	private long nextId = 1;
	private HttpServer server;

	public static TwitterStub start(int port) throws IOException {
		TwitterStub stub = new TwitterStub();
		stub.server = StubServer.listen(port, stub::handle);
		return stub;
	}

	public String url() {
		return StubServer.url(server);
	}

	public void stop() {
		server.stop(0);
	}

	/** Points twitter4j (every Configuration built from now on) at this stand-in. */
	public void setSystemProperties() {
		System.setProperty("twitter4j.restBaseURL", url() + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", url() + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", url() + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", url() + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", url() + "oauth/access_token");
	}

	/** Stores a tweet of another account, as posted now. */
	public synchronized Tweet addTweet(String name, String screenName, String text) {
		Tweet tweet = new Tweet(nextId++, name, screenName, text, new Date());
		tweets.add(tweet);
		return tweet;
	}

	public synchronized List<Tweet> tweets() {
		return new ArrayList<>(tweets);
	}

	/** Forgets the tweets and every sign-in. */
	public synchronized void reset() {
		tweets.clear();
		callbacks.clear();
		verifiers.clear();
		accessTokens.clear();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange, new HashMap<>());
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("OAuth ")) {
			StubServer.parse(auth.substring(6).replace("\"", ""), ",", params);
		}
		String path = exchange.getRequestURI().getPath();
		String token = params.get("oauth_token");
		int code = 200;
		String body;
		if (path.equals("/oauth/request_token")) {
			String requestToken = "rt" + nextId++;
			// With no callback the stub still redirects later, to oob?oauth_token=…, where Twitter
			// shows the verifier as a PIN for an out-of-band client.
			callbacks.put(requestToken, params.getOrDefault("oauth_callback", "oob"));
			body = "oauth_token=" + requestToken + "&oauth_token_secret=" + requestToken + "s&oauth_callback_confirmed=true";
		} else if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
			String callback = callbacks.get(token);
			if (callback == null) {
				code = 401;
				body = "<html><body>This page is no longer valid.</body></html>";
			} else {
				String verifier = "v" + nextId++;
				verifiers.put(token, verifier);
				exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifier);
				code = 302;
				body = "";
			}
		} else if (path.equals("/oauth/access_token")) {
			String verifier = verifiers.get(token);
			if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
				code = 401;
				body = "Invalid request token.";
			} else {
				verifiers.remove(token);
				callbacks.remove(token);
				String accessToken = "1-at" + nextId++;
				accessTokens.add(accessToken);
				body = "oauth_token=" + accessToken + "&oauth_token_secret=" + accessToken + "s&user_id=1&screen_name=" + SCREEN_NAME;
			}
		} else if (!accessTokens.contains(token)) {
			code = 401;
			body = error(89, "Invalid or expired token");
		} else if (path.equals("/1.1/search/tweets.json")) {
			StringBuilder statuses = new StringBuilder();
			// Every match comes back, newest first, and count and the paging parameters are
			// ignored, where Twitter returns one page of at most 100 statuses (15 by default).
			for (int i = tweets.size() - 1; i >= 0; i--) {
				if (matches(tweets.get(i), params.getOrDefault("q", ""))) {
					statuses.append(statuses.length() > 0 ? "," : "").append(json(tweets.get(i)));
				}
			}
			body = "{\"statuses\":[" + statuses + "],\"search_metadata\":{\"query\":" + quote(params.getOrDefault("q", "")) + "}}";
		} else if (path.equals("/1.1/statuses/update.json")) {
			String text = params.getOrDefault("status", "");
			// Length is counted in code points with no shortening of links, and a repeat of an
			// earlier status is stored again, where Twitter rejects a duplicate with error 187.
			if (text.isEmpty() || text.codePointCount(0, text.length()) > 140) {
				code = 403;
				body = error(186, "Status is over 140 characters.");
			} else {
				body = json(addTweet(NAME, SCREEN_NAME, text));
			}
		} else {
			code = 404;
			body = error(34, "Sorry, that page does not exist");
		}
		StubServer.reply(exchange, code, body.getBytes(StandardCharsets.UTF_8));
	}

	private static boolean matches(Tweet tweet, String query) {
		String text = " " + tweet.text.toLowerCase(Locale.ROOT) + " ";
		for (String term : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
			boolean match = term.startsWith("from:") ? tweet.screenName.equalsIgnoreCase(term.substring(5))
				: text.matches("(?s).*[^\\p{L}\\p{N}_#@]" + Pattern.quote(term) + "[^\\p{L}\\p{N}_].*");
			if (!match) {
				return false;
			}
		}
		return true;
	}

	private static String json(Tweet tweet) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The status holds only id, created_at, text and a user with id, name and screen_name,
		// where Twitter's also carries many more fields such as entities.
		return "{\"id\":" + tweet.id + ",\"created_at\":" + quote(format.format(tweet.createdAt)) + ",\"text\":" + quote(tweet.text)
			+ ",\"user\":{\"id\":" + Math.abs(tweet.screenName.hashCode()) + ",\"name\":" + quote(tweet.name) + ",\"screen_name\":" + quote(tweet.screenName) + "}}";
	}

	private static String error(int code, String message) {
		return "{\"errors\":[{\"code\":" + code + ",\"message\":" + quote(message) + "}]}";
	}
}
