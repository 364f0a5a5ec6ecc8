/*
 * Part of the stand-in servers of this folder: runs one server of each kind per JVM on a
 * loopback port, kept in the system properties with its handler, so that every class loader
 * (each Robolectric sandbox has its own) finds the same one.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

final class Loopback {
	interface Maker {
		HttpHandler make() throws Exception;
	}

	private Loopback() {
	}

	/** The server kept under key, started on the port (0: any free one) when none runs. */
	static HttpServer start(String key, int port, Maker maker) throws IOException {
		synchronized (System.getProperties()) {
			HttpServer server = (HttpServer) System.getProperties().get(key);
			if (server == null) {
				HttpHandler handler;
				try {
					handler = maker.make();
				} catch (Exception e) {
					throw new IOException(e);
				}
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				server.createContext("/", handler);
				server.start();
				System.getProperties().put(key, server);
				System.getProperties().put(key + ".handler", handler);
			}
			return server;
		}
	}

	/** Stops the server kept under key; the next start makes a new, empty one. */
	static void stop(String key) {
		synchronized (System.getProperties()) {
			HttpServer server = (HttpServer) System.getProperties().remove(key);
			System.getProperties().remove(key + ".handler");
			if (server != null) {
				server.stop(0);
			}
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
