package com.miyu.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the game platform server, which can't be had here (see README): login check,
 * orders and role reports, each answer computed from the request.
 */
public class PlatformServer {

	/** Each role report's form, in order. */
	public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
	private final AtomicLong orders = new AtomicLong(System.currentTimeMillis());
	private final String base;
	private final HttpServer http;

	/** Listens on 127.0.0.1 at base's port. */
	public PlatformServer(String base) throws IOException {
		this.base = base;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		String path = exchange.getRequestURI().getPath();
		String reply = answer(path, form);
		System.out.println("platform server: " + path + " " + form + " -> " + reply);
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String path, Map<String, String> form) {
		switch (path) {
		case "/login":
			String token = form.getOrDefault("token", "");
			if (token.isEmpty()) {
				return "{\"result\":0,\"msg\":\"empty auth code\"}";
			}
			return "{\"result\":1,\"uid\":\"" + Integer.toHexString(token.hashCode()) + "\"}";
		case "/order":
			// an amount above 0 is a whole number without a sign or leading zero
			if (form.getOrDefault("uid", "").isEmpty() || form.getOrDefault("productId", "").isEmpty() || !form.getOrDefault("amount", "").matches("[1-9]\\d*")) {
				return "{\"result\":0,\"msg\":\"order needs a uid, a productId and an amount above 0\"}";
			}
			return "{\"result\":1,\"orderid\":\"" + orders.incrementAndGet() + "\",\"callback\":\"" + base + "notify\"}";
		case "/role":
			reports.add(form);
			return "{\"result\":1}";
		default:
			return "{\"result\":0,\"msg\":\"no such call\"}";
		}
	}

	/** Starts the server at the URL args[0], the manifest's MIYU_SERVER. */
	public static void main(String[] args) throws IOException {
		new PlatformServer(args[0]);
		System.out.println("platform server: listening at " + args[0]);
	}
}
