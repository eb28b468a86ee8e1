/*
 * A plain stand-in for the ad service (Adverticum) that AdFetchTask calls, not a rebuild of it.
 * It serves on 127.0.0.1, under the base URL the app reads from "adverticum_base_url":
 * /iaur/ gives a new user id as plain text; /ia/ (userid, zoneid, appid, types) answers the
 * banner booked for that app and zone as image=..&url=..&tracking=.. (URL-encoded), or an empty
 * body when nothing is booked or the user id is unknown; /banner/<zone>.png is the banner image
 * (a PNG drawn here); /tracking/<zone> takes the impression call.
 */
package ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import http.StubServer;

public final class AdStub {

	/** The banner size, in pixels. */
	public static final int WIDTH = 320, HEIGHT = 50;

	/** "appid/zoneid" -> the click target of the banner booked there. */
	private final Map<String, String> bookings = new HashMap<>();
	private final Set<String> users = Collections.synchronizedSet(new HashSet<>());
	private HttpServer server;

	/** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
	public static AdStub start(int port) throws IOException {
		AdStub stub = new AdStub();
		stub.server = StubServer.listen(port, stub::handle);
		return stub;
	}

	/** The value for the app's adverticum_base_url setting. */
	public String url() {
		return StubServer.url(server);
	}

	public void stop() {
		server.stop(0);
	}

	/** Books a banner for an app's zone; a tap on it opens target. */
	public synchronized void book(String appId, int zoneId, String target) {
		bookings.put(appId + "/" + zoneId, target);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = StubServer.params(exchange, new HashMap<>());
		byte[] reply;
		String type = "text/plain; charset=UTF-8";
		if (path.equals("/iaur/")) {
			String user = "u" + (users.size() + 1);
			users.add(user);
			reply = user.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/ia/")) {
			reply = banner(params).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/banner/") && path.endsWith(".png")) {
			reply = png(Integer.parseInt(path.substring(8, path.length() - 4)));
			type = "image/png";
		} else if (path.startsWith("/tracking/")) {
			reply = new byte[0];
		} else {
			StubServer.reply(exchange, 404, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		StubServer.reply(exchange, 200, reply);
	}

	/** The reply of /ia/: empty unless the user is known, images are asked for and a banner is booked. */
	private synchronized String banner(Map<String, String> p) {
		String target = bookings.get(p.get("appid") + "/" + p.get("zoneid"));
		if (target == null || !users.contains(p.get("userid")) || !String.valueOf(p.get("types")).contains("IMAGE")) {
			return "";
		}
		String zone = p.get("zoneid");
		return "image=" + encode(url() + "banner/" + zone + ".png") + "&url=" + encode(target)
				+ "&tracking=" + encode(url() + "tracking/" + zone);
	}

	/** A banner of the zone's own colour. */
	private static byte[] png(int zone) throws IOException {
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Color colour = new Color(Color.HSBtoRGB(zone / 7f, 0.8f, 0.9f));
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				image.setRGB(x, y, (y == 0 || y == HEIGHT - 1 ? Color.BLACK : colour).getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
