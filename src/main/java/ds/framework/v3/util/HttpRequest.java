/*
 * Drives one exchange over HttpURLConnection. Parameters and headers are collected first, then
 * open or send connects and waits for the status, and readResponse drains the stream that status
 * selects. clear drops only the parameters, so headers stay for the next request. Only the latest
 * connection is held.
 */
package ds.framework.v3.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request at a time: parameters are sent form-encoded, in the body by send (POST) or in
 * the query string by open (GET); readResponse then reads the reply.
 */
public class HttpRequest {

	private String url;
	/**
	 * Already-encoded name=value pairs joined by &, used either as the query string or as the POST
	 * body.
	 */
	private final StringBuilder params = new StringBuilder();
	private final HashMap<String, String> headers = new HashMap<String, String>();
	private HttpURLConnection connection;

	public HttpRequest() {
	}

	public HttpRequest(String url) {
		this.url = url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/** Drops the parameters added so far. */
	public final void clear() {
		params.setLength(0);
	}

	/** A null value is left out. */
	public final void addParam(String name, Object value) {
		if (value == null) {
			return;
		}
		if (params.length() > 0) {
			params.append('&');
		}
		// For example, name a b with value x&y is stored as a+b=x%26y.
		params.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
	}

	public final void setHeader(String name, String value) {
		headers.put(name, value);
	}

	/** Sends a GET request with the parameters in the query string. */
	public final void open() throws IOException {
		// A url that already has a query is extended with &, so p?x=1 plus a=2 gives p?x=1&a=2.
		connect(params.length() == 0 ? url : url + (url.indexOf('?') < 0 ? '?' : '&') + params, false);
	}

	/** Sends a POST request with the parameters as a form. */
	public final void send() throws IOException {
		connect(url, true);
	}

	private void connect(String target, boolean post) throws IOException {
		connection = (HttpURLConnection) new URL(target).openConnection();
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		if (post) {
			connection.setDoOutput(true);
			// Set after the custom headers, so it replaces any Content-Type given with setHeader.
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(params.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		// Asking for the status sends the request and waits for the reply, so connection errors
		// surface here.
		connection.getResponseCode();
	}

	/**
	 * Reads the body of the reply, also of an error reply (e.g. a JSON error of an API).
	 * 
	 * @param close true to release the connection afterwards
	 * @return the body as UTF-8 text
	 */
	public final String readResponse(boolean close) throws IOException {
		// A status of 400 or above has its body on the error stream, which can be null when the
		// reply has no body.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
		}
		if (close) {
			connection.disconnect();
		}
		return body.toString("UTF-8");
	}
}
