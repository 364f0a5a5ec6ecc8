/*
 * Stand-in for the SkyPay plugin config server (not part of this project), on a loopback port,
 * for the tests and the start. "/config" gives the config PluginDownloader reads (download URL,
 * MD5, signature, least version, download delay) and "/plugin/skymobipay.apk" the plugin file
 * it names. The file is a small archive made here, not a signed APK. One server runs per JVM
 * (see Loopback).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class PluginServer implements HttpHandler {
	private static final String KEY = "standin.PluginServer";

	private final byte[] plugin;
	/** The config as served; its downloadUrl is filled in from the request's host. */
	private final JSONObject config = new JSONObject();

	private PluginServer() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("plugin.txt"));
		zip.write("SkyPay SMS plugin stand-in".getBytes("UTF-8"));
		zip.close();
		plugin = bytes.toByteArray();
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(plugin)) {
			md5.append(String.format("%02x", b));
		}
		config.put("fileMd5", md5.toString());
		config.put("signature", "");
		config.put("minVersion", 1);
		config.put("downloadDelay", 0);
	}

	/** The server of this JVM on the given port (0: any free one), started when none runs. */
	public static HttpServer start(int port) throws IOException {
		return Loopback.start(KEY, port, PluginServer::new);
	}

	/** Stops the server of this JVM (the next start makes a new, empty one). */
	public static void stop() {
		Loopback.stop(KEY);
	}

	public static String configUrl(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		int status = 200;
		synchronized (this) {
			if (exchange.getRequestURI().getPath().equals("/config")) {
				try {
					config.put("downloadUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/plugin/skymobipay.apk");
				} catch (Exception e) {
					throw new IOException(e);
				}
				body = config.toString().getBytes("UTF-8");
			} else if (exchange.getRequestURI().getPath().equals("/plugin/skymobipay.apk")) {
				body = plugin;
			} else {
				status = 404;
				body = new byte[0];
			}
		}
		Loopback.send(exchange, status, "application/octet-stream", body);
	}
}
