package com.zenbeza.standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's servers (the web API behind ServerInfo.webapi_url and the chat server that
 * libsns_api talks to). Listens on 127.0.0.1 only, keeps its state in memory (State), and answers
 * one handler per path; each area registers its paths (AccountApi, ChatApi). Start it with
 * build/server.sh [port], or from a test with start(0).
 */
public class StandInServer {

	/** One path's work: returns a bean (sent as JSON), a String (sent as is) or a byte[] (a file). */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** A request: query and form parameters, the raw body and the base URL the client used. */
	public static class Req {
		public final Map<String, String> params = new HashMap<String, String>();
		public byte[] body;
		public String contentType;
		public String base;

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	/** Thrown by a handler for a path that has nothing: answers 404. */
	public static class NotFound extends RuntimeException {
	}

	public final State state = new State();
	/** The sport area's bands, records and firmware (SportApi). */
	final SportApi.Records sport = new SportApi.Records();
	/** The bus-card top-up orders (CardApi). */
	public final CardApi.Orders card = new CardApi.Orders();
	/** The plaza's posts, notices, meet-ups, topics and history rows (PlazaApi). */
	public final PlazaApi.Data plaza = new PlazaApi.Data();
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private HttpServer http;
	static final Gson GSON = new Gson();

	public StandInServer() {
		AccountApi.register(this);
		ChatApi.register(this);
		FileApi.register(this);
		SportApi.register(this);
		CardApi.register(this);
		MeApi.register(this);
		NewsApi.register(this);
		PlazaApi.register(this);
		WatchApi.register(this);
	}

	/**
	 * Adds or replaces the handler of one path (without the leading slash, e.g. "sns/register");
	 * "files/*" answers every path under files/ (the request's "path" parameter has the whole path).
	 */
	public void on(String path, Handler h) {
		handlers.put(path, h);
	}

	/** The handler of a path, to wrap it. */
	Handler handler(String path) {
		return handlers.get(path);
	}

	/** Starts on 127.0.0.1 at the given port (0 = any free port). */
	public StandInServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		log("listening on " + url());
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	static void log(String s) {
		System.out.println("[stand-in server] " + s);
	}

	private void serve(HttpExchange ex) throws IOException {
		// the path as a web server reads it: "//a/b" is /a/b (a URI would take "a" for a host)
		String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("^/+", "").replaceAll("/+", "/");
		Req req = new Req();
		req.base = "http://" + ex.getRequestHeaders().getFirst("Host");
		req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
		req.body = readAll(ex.getRequestBody());
		parse(ex.getRequestURI().getRawQuery(), req.params);
		if (req.contentType != null && req.contentType.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(req.body, StandardCharsets.UTF_8), req.params);
		}
		Handler h = handlers.get(path);
		if (h == null && path.contains("/"))
			h = handlers.get(path.substring(0, path.indexOf('/')) + "/*");
		req.params.put("path", path);
		int status = 200;
		Object out;
		if (h == null) {
			status = 404;
			out = State.error(404);
		} else {
			try {
				out = h.handle(req);
			} catch (NotFound e) {
				status = 404;
				out = State.error(404);
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				out = State.error(500);
			}
		}
		log(ex.getRequestMethod() + " /" + path + " " + req.params.keySet() + " -> " + status);
		byte[] bytes;
		String type;
		if (out instanceof byte[]) {
			bytes = (byte[]) out;
			type = "application/octet-stream";
		} else {
			bytes = (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
			type = out instanceof String && ((String) out).startsWith("<!DOCTYPE html") ? "text/html; charset=utf-8"
					: "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			bo.write(b, 0, n);
		return bo.toByteArray();
	}

	/** build/server.sh: java ... com.zenbeza.standin.server.StandInServer [port] (default 8080). */
	public static void main(String[] args) throws Exception {
		new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		Thread.currentThread().join();
	}
}
