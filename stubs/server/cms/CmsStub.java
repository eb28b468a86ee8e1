/*
 * Stand-in for the organiser's CMS (its sync.php), which can't be had here. It serves on
 * 127.0.0.1 the sample conference in sample.json and computes each reply from that data and the
 * request, in the form SyncRequest, JsonImporter, NetworkLoader, PasswordCheckTask and
 * GCMIntentService read: type=initial|update|sequence|entry|groupinfo|password_check, and the
 * push registration gcm=1&func=reg|unreg. Parameters come in the query string or in a POST form.
 * Each reply is computed while holding the stand-in's own lock, so a test that holds it delays the
 * replies (requests() still records the request at once).
 */
package cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import http.StubServer;

public final class CmsStub {

	/** The data file, looked up on the class path first, then from the working directory. */
	private static final String DATA = "stubs/server/cms/sample.json";
	/** Filled by type=groupinfo only; every other table is conference content. */
	private static final String GROUP_TABLE = "app";
	/** Row keys that are bookkeeping, never sent. */
	private static final Set<String> META = Set.of("modified", "deleted", "entry");
	/** row() flags: child arrays (insert), detail fields (entry). */
	private static final int CHILDREN = 1, DETAIL = 2;

	private final List<String> languages;
	private final String password;
	private final Map<String, Object> tables;
	private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
	private final Set<String> registered = Collections.synchronizedSet(new LinkedHashSet<>());
	/** The newest modified/deleted time; every change moves it on by one. */
	private long clock;
	/** Timestamps older than this belong to a replaced data set. */
	private long epoch;
	private int port;
	private HttpServer server;

	@SuppressWarnings("unchecked")
	private CmsStub(Map<String, Object> data) {
		languages = (List<String>) data.get("languages");
		password = (String) data.get("password");
		tables = (Map<String, Object>) data.get("tables");
		for (Object table : tables.values()) {
			for (Object row : (List<Object>) table) {
				for (String key : new String[] {"modified", "deleted"}) {
					Object time = ((Map<String, Object>) row).get(key);
					if (time != null) {
						clock = Math.max(clock, ((Number) time).longValue());
					}
				}
			}
		}
	}

	/** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
	public static CmsStub start(int port) throws IOException {
		byte[] bytes;
		try (InputStream in = CmsStub.class.getResourceAsStream("sample.json")) {
			bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Path.of(DATA));
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) new Json(new String(bytes, StandardCharsets.UTF_8)).value();
		CmsStub stub = new CmsStub(data);
		stub.port = port;
		stub.listen();
		return stub;
	}

	public static void main(String[] args) throws IOException {
		CmsStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("CMS stand-in: " + stub.url());
	}

	public int port() {
		return port;
	}

	/** The value for the app's updater_url setting. */
	public String url() {
		return "http://127.0.0.1:" + port + "/sync.php";
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Down: the port is closed, so the app's connections fail as when offline. Up: listens again. */
	public synchronized void setDown(boolean down) throws IOException {
		if (down) {
			stop();
		} else if (server == null) {
			listen();
		}
	}

	/** The parameters of every request received, oldest first. */
	public List<Map<String, String>> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/** The push tokens registered with gcm=1&func=reg and not unregistered since. */
	public Set<String> registeredIds() {
		synchronized (registered) {
			return new LinkedHashSet<>(registered);
		}
	}

	/**
	 * Sets a field of a row (a column, or a detail field sent by type=entry) and marks the row
	 * modified, so the next update sends it. A value is plain (same in every language) or a
	 * Map from language code to text.
	 */
	public synchronized void touch(String table, int id, String field, Object value) {
		Map<String, Object> row = find(table, id);
		@SuppressWarnings("unchecked")
		Map<String, Object> target = row.containsKey(field) ? row : (Map<String, Object>) row.get("entry");
		if (target == null || !target.containsKey(field)) {
			throw new IllegalArgumentException("no field " + table + "." + field);
		}
		target.put(field, value);
		row.put("modified", ++clock);
	}

	/** Marks a row deleted: initial leaves it out, update lists its id under delete. */
	public synchronized void delete(String table, int id) {
		find(table, id).put("deleted", ++clock);
	}

	/** The CMS replaced its data set: an update from before now is answered newdataset. */
	public synchronized void newDataset() {
		epoch = ++clock;
	}

	private void listen() throws IOException {
		server = StubServer.listen(port, this::handle);
		port = server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] reply;
		int code = 200;
		try {
			Map<String, String> params = StubServer.params(exchange, new LinkedHashMap<>());
			requests.add(params);
			synchronized (this) {
				reply = Json.write(reply(params)).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		} catch (RuntimeException e) {
			code = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		StubServer.reply(exchange, code, reply);
	}

	private Map<String, Object> reply(Map<String, String> p) {
		if (p.containsKey("gcm")) {
			return register(p);
		}
		String lang = language(p.get("lang"));
		switch (String.valueOf(p.get("type"))) {
		case "initial":
			return payload(lang, 0, false);
		case "update":
			long since = Long.parseLong(p.get("timestamp"));
			if (since < epoch || since > clock) {
				return status("newdataset");
			}
			return payload(lang, since, true);
		case "sequence":
			List<Object> rows = rows(p.get("data"), lang);
			if (rows == null) {
				return status("error");
			}
			Map<String, Object> insert = new LinkedHashMap<>();
			insert.put(p.get("data"), rows);
			return ok(insert, null, null);
		case "entry":
			return entry(p, lang);
		case "password_check":
			return status(password.equals(p.get("pwd")) ? "ok" : "bad_password");
		case "groupinfo":
			Map<String, Object> apps = new LinkedHashMap<>();
			apps.put(GROUP_TABLE, rows(GROUP_TABLE, lang));
			return ok(apps, null, counts(apps));
		default:
			return status("error");
		}
	}

	/**
	 * Everything live (initial), or the rows changed or deleted after since (update). An update
	 * names each table it touches in both insert and delete, as JsonImporter.loadIds reuses the
	 * table names of insert.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> payload(String lang, long since, boolean update) {
		Map<String, Object> insert = new LinkedHashMap<>();
		Map<String, Object> delete = new LinkedHashMap<>();
		for (Map.Entry<String, Object> table : tables.entrySet()) {
			if (table.getKey().equals(GROUP_TABLE)) {
				continue;
			}
			List<Object> rows = new ArrayList<>();
			List<Object> ids = new ArrayList<>();
			for (Object o : (List<Object>) table.getValue()) {
				Map<String, Object> row = (Map<String, Object>) o;
				Number deleted = (Number) row.get("deleted");
				if (deleted != null) {
					if (update && deleted.longValue() > since) {
						ids.add(Collections.singletonMap("id", row.get("id")));
					}
				} else if (((Number) row.get("modified")).longValue() > since) {
					rows.add(row(row, lang, CHILDREN));
				}
			}
			if (!update || !rows.isEmpty() || !ids.isEmpty()) {
				insert.put(table.getKey(), rows);
				delete.put(table.getKey(), ids);
			}
		}
		if (update && insert.isEmpty()) {
			return status("empty");
		}
		Map<String, Object> all = new LinkedHashMap<>();
		for (String table : tables.keySet()) {
			if (!table.equals(GROUP_TABLE)) {
				all.put(table, rows(table, lang));
			}
		}
		return ok(insert, update ? delete : null, counts(all));
	}

	/**
	 * The detail JSON of one entry: its columns and detail fields. A protected entry without the
	 * right pwd gets bad_password with its columns and its detail fields left empty.
	 */
	private Map<String, Object> entry(Map<String, String> p, String lang) {
		String data = String.valueOf(p.get("data"));
		String table = data.endsWith("_entry") ? data.substring(0, data.length() - 6) : data;
		Map<String, Object> row;
		try {
			row = find(table, Integer.parseInt(p.get("id")));
		} catch (IllegalArgumentException e) {
			return status("deleted");
		}
		if (row.containsKey("deleted")) {
			return status("deleted");
		}
		Object locked = row.get("protected");
		boolean open = !(locked instanceof Number && ((Number) locked).intValue() != 0) || password.equals(p.get("pwd"));
		Map<String, Object> reply = status(open ? "ok" : "bad_password");
		Map<String, Object> payload = row(row, lang, open ? DETAIL : 0);
		if (!open && row.get("entry") != null) {
			for (Object field : ((Map<?, ?>) row.get("entry")).keySet()) {
				payload.put((String) field, "");
			}
		}
		reply.put("payload", payload);
		return reply;
	}

	private Map<String, Object> register(Map<String, String> p) {
		String token = p.get("token");
		if (token == null || token.isEmpty()) {
			return status("error");
		}
		if ("reg".equals(p.get("func"))) {
			registered.add(token);
		} else if ("unreg".equals(p.get("func"))) {
			registered.remove(token);
		} else {
			return status("error");
		}
		return status("ok");
	}

	/** The live rows of a table as sent, or null for an unknown table. */
	@SuppressWarnings("unchecked")
	private List<Object> rows(String table, String lang) {
		List<Object> source = (List<Object>) tables.get(table);
		if (source == null) {
			return null;
		}
		List<Object> rows = new ArrayList<>();
		for (Object row : source) {
			if (!((Map<String, Object>) row).containsKey("deleted")) {
				rows.add(row((Map<String, Object>) row, lang, CHILDREN));
			}
		}
		return rows;
	}

	/** A row in one language: its columns, plus its child arrays and/or its detail fields. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> row(Map<String, Object> source, String lang, int flags) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (Map.Entry<String, Object> field : source.entrySet()) {
			Object value = field.getValue();
			if (META.contains(field.getKey())) {
				continue;
			} else if (value instanceof List) {
				if ((flags & CHILDREN) != 0) {
					List<Object> children = new ArrayList<>();
					for (Object child : (List<Object>) value) {
						children.add(row((Map<String, Object>) child, lang, flags));
					}
					row.put(field.getKey(), children);
				}
			} else {
				row.put(field.getKey(), text(value, lang));
			}
		}
		Map<String, Object> detail = (Map<String, Object>) source.get("entry");
		if ((flags & DETAIL) != 0 && detail != null) {
			for (Map.Entry<String, Object> field : detail.entrySet()) {
				row.put(field.getKey(), text(field.getValue(), lang));
			}
		}
		return row;
	}

	/** A per-language value in lang (else the first language), any other value as it is. */
	private Object text(Object value, String lang) {
		if (value instanceof Map) {
			Map<?, ?> texts = (Map<?, ?>) value;
			return texts.containsKey(lang) ? texts.get(lang) : texts.get(languages.get(0));
		}
		return value;
	}

	/** lang=1 is the first language of the data, lang=2 the second, and so on. */
	private String language(String lang) {
		try {
			return languages.get(Integer.parseInt(lang) - 1);
		} catch (RuntimeException e) {
			return languages.get(0);
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> find(String table, int id) {
		List<Object> rows = (List<Object>) tables.get(table);
		if (rows != null) {
			for (Object row : rows) {
				Object rowId = ((Map<String, Object>) row).get("id");
				if (rowId instanceof Number && ((Number) rowId).intValue() == id) {
					return (Map<String, Object>) row;
				}
			}
		}
		throw new IllegalArgumentException("no row " + table + "#" + id);
	}

	/** entryCount: the live row count of each table, which FreshnessCheck compares. */
	private static Map<String, Object> counts(Map<String, Object> tables) {
		Map<String, Object> counts = new LinkedHashMap<>();
		for (Map.Entry<String, Object> table : tables.entrySet()) {
			counts.put(table.getKey(), ((List<?>) table.getValue()).size());
		}
		return counts;
	}

	private Map<String, Object> ok(Map<String, Object> insert, Map<String, Object> delete, Map<String, Object> entryCount) {
		Map<String, Object> payload = new LinkedHashMap<>();
		payload.put("timestamp", clock);
		payload.put("insert", insert);
		if (delete != null) {
			payload.put("delete", delete);
		}
		if (entryCount != null) {
			payload.put("entryCount", entryCount);
		}
		Map<String, Object> reply = status("ok");
		reply.put("payload", payload);
		return reply;
	}

	private static Map<String, Object> status(String status) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", status);
		return reply;
	}

	/** Just enough JSON: objects keep their key order, whole numbers read as Long. */
	static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				i++;
				while (!next('}')) {
					skip();
					String key = string();
					skip();
					expect(':');
					map.put(key, value());
					next(',');
				}
				return map;
			} else if (c == '[') {
				List<Object> list = new ArrayList<>();
				i++;
				while (!next(']')) {
					list.add(value());
					next(',');
				}
				return list;
			} else if (c == '"') {
				return string();
			} else if (s.startsWith("true", i)) {
				i += 4;
				return Boolean.TRUE;
			} else if (s.startsWith("false", i)) {
				i += 5;
				return Boolean.FALSE;
			} else if (s.startsWith("null", i)) {
				i += 4;
				return null;
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String number = s.substring(start, i);
			if (number.isEmpty()) {
				throw new IllegalArgumentException("bad JSON at " + start);
			}
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
		}

		private String string() {
			expect('"');
			StringBuilder out = new StringBuilder();
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					switch (c) {
					case 'n': c = '\n'; break;
					case 't': c = '\t'; break;
					case 'r': c = '\r'; break;
					case 'b': c = '\b'; break;
					case 'f': c = '\f'; break;
					case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
					default: break;
					}
				}
				out.append(c);
			}
			return out.toString();
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private boolean next(char c) {
			skip();
			if (i < s.length() && s.charAt(i) == c) {
				i++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!next(c)) {
				throw new IllegalArgumentException("expected " + c + " at " + i);
			}
		}

		static String write(Object value) {
			StringBuilder out = new StringBuilder();
			write(value, out);
			return out.toString();
		}

		private static void write(Object value, StringBuilder out) {
			if (value instanceof Map) {
				out.append('{');
				String comma = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					out.append(comma);
					write(String.valueOf(e.getKey()), out);
					out.append(':');
					write(e.getValue(), out);
					comma = ",";
				}
				out.append('}');
			} else if (value instanceof Iterable) {
				out.append('[');
				String comma = "";
				for (Object o : (Iterable<?>) value) {
					out.append(comma);
					write(o, out);
					comma = ",";
				}
				out.append(']');
			} else if (value instanceof CharSequence) {
				out.append(StubServer.quote(value.toString()));
			} else {
				out.append(value);
			}
		}
	}
}
