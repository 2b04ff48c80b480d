package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game server's SnsCheckUdid, on 127.0.0.1. GET /SnsCheckUdid?udid=KIND@MAC
 * answers "fail" when the udid carries no real MAC (empty, or 02:00:00:00:00:00, which Android
 * reports when it hides the MAC), otherwise "ok".
 */
public class GameServer {
	private final HttpServer server;

	/** Port 0 takes a free port. */
	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/SnsCheckUdid", this::checkUdid);
		server.start();
	}

	/** The address that the game is given, ending in "/" as the game expects. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void checkUdid(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String udid = query == null || !query.startsWith("udid=") ? ""
				: URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8);
		String mac = udid.substring(udid.indexOf('@') + 1);
		byte[] answer = (mac.isEmpty() || mac.equals("02:00:00:00:00:00") ? "fail" : "ok").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}
}
