/*
 * Runs one HTTP exchange. It sets timeouts and the Authorization and Accept headers, writes a JSON
 * body only when one is given, and reads the full reply as UTF-8 into an HttpResponseMessage.
 * Statuses outside 2xx become an IOException, and finally disconnects in every case.
 */
package com.mellario.pay.oauth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The HTTP exchange of the pay API: sends one signed request and reads the whole answer. */
public class OauthHttpClient {
	/**
	 * Both values are in milliseconds: 10 s to connect and 30 s of read inactivity.
	 */
	public static final int CONNECT_TIMEOUT = 10000;
	public static final int READ_TIMEOUT = 30000;

	/** Throws IOException when the server can't be reached or answers other than 2xx. */
	public HttpResponseMessage execute(String method, String url, String authorization, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Authorization", authorization);
			connection.setRequestProperty("Accept", "application/json");
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			// Integer division keeps only the status class: 204 gives 2 and passes, while 304
			// gives 3 and throws.
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new HttpResponseMessage(status, bytes.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}
}
