// Stand-in for the account server (a sign-in service): accounts in memory, lost when it stops.
package com.rentadex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the SDK's GET requests with {"ret":..,"msg":..,"data":{..}}:
 * /login?account&password&platformType: 0 with user_id, session_id, platformType; -1 no such
 * account; -2 wrong password. /register?account&password: 0, or 1 when the name is taken.
 * /modifyPassword?account&password&newPassword: 0, -1 or -2 as for login.
 * /otherLogin?token&platformId&platformType: 0 with the user id platformType_platformId.
 * A request that lacks a value answers ret 2 with a msg.
 * Run: java -cp target/classes com.rentadex.server.AccountServer [port, default 8090]
 */
public class AccountServer implements HttpHandler {
	private final Map<String, String> m_passwords = new HashMap<String, String>();
	private final Map<String, String> m_userIds = new HashMap<String, String>();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new AccountServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		start(port);
		System.out.println("account server on http://127.0.0.1:" + port);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for(String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if(eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String reply;
		try {
			reply = answer(exchange.getRequestURI().getPath(), query);
		} catch (IllegalArgumentException e) {
			reply = json(2, e.getMessage(), null);
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized String answer(String path, Map<String, String> query) {
		if(path.equals("/otherLogin")) {
			String type = value(query, "platformType");
			value(query, "token");
			return session(type + "_" + value(query, "platformId"), type);
		}
		String account = value(query, "account");
		String password = value(query, "password");
		if(path.equals("/register")) {
			if(m_passwords.containsKey(account))
				return json(1, "account exists", null);
			m_passwords.put(account, password);
			m_userIds.put(account, String.valueOf(10000 + m_userIds.size() + 1));
			return json(0, "ok", "{\"user_id\":" + quote(m_userIds.get(account)) + "}");
		}
		if(!path.equals("/login") && !path.equals("/modifyPassword"))
			throw new IllegalArgumentException("unknown request " + path);
		if(!m_passwords.containsKey(account))
			return json(-1, "no such account", null);
		if(!m_passwords.get(account).equals(password))
			return json(-2, "wrong password", null);
		if(path.equals("/modifyPassword")) {
			m_passwords.put(account, value(query, "newPassword"));
			return json(0, "ok", null);
		}
		return session(m_userIds.get(account), value(query, "platformType"));
	}

	private static String value(Map<String, String> query, String name) {
		String value = query.get(name);
		if(value == null || value.isEmpty())
			throw new IllegalArgumentException("missing " + name);
		return value;
	}

	private static String session(String userId, String platformType) {
		return json(0, "ok", "{\"user_id\":" + quote(userId) + ",\"session_id\":" + quote(UUID.randomUUID().toString())
				+ ",\"platformType\":" + quote(platformType) + "}");
	}

	private static String json(int ret, String msg, String data) {
		return "{\"ret\":" + ret + ",\"msg\":" + quote(msg) + (data == null ? "" : ",\"data\":" + data) + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
