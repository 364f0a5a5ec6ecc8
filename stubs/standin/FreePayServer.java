/*
 * Stand-in for the token payment server behind PaymentApi's payHost and coinHost (a billing
 * service that is not part of this project), on a loopback port, for the tests and the start.
 * "skypay": init (balance, pay channels 0|1|2|3, captcha picture), smspay, alipay, thirdpay;
 * "api/android/index": coinpay (checks the 4-digit captcha, code 1200 when wrong), thirdpay,
 * gettradestatus; "captcha": the captcha picture of a member. Requests must carry the sekey
 * that PaymentDialogs.buildSignedUrl makes, and every answer is signed as verifySign checks.
 * It answers unpaid: every balance is 0 and no trade ever succeeds.
 * One server runs per JVM (see Loopback).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class FreePayServer implements HttpHandler {
	private static final String KEY = "standin.FreePayServer";
	private static final String SALT = "YOUR_SIGN_SALT";
	/** Segments of the digits 0-9 on a 7-segment face: a b c d e f g. */
	private static final int[] SEGMENTS = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f };

	private final Map<String, Integer> balances = new HashMap<String, Integer>();
	private final Map<String, String> captchas = new HashMap<String, String>();
	/** tradeid → {amount, paid (0/1)}. */
	private final Map<String, int[]> trades = new HashMap<String, int[]>();
	private final Random random = new Random();
	private int nextTrade = 1;

	/** The server of this JVM on the given port (0: any free one), started when none runs. */
	public static HttpServer start(int port) throws IOException {
		return Loopback.start(KEY, port, FreePayServer::new);
	}

	/** Stops the server of this JVM (the next start makes a new, empty one). */
	public static void stop() {
		Loopback.stop(KEY);
	}

	/** The host:port that PaymentApi's hosts take. */
	public static String host(HttpServer server) {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String raw = exchange.getRequestURI().getRawQuery();
		Map<String, String> q = new TreeMap<String, String>();
		String signed = "";
		if (raw != null) {
			int at = raw.lastIndexOf("&sekey=");
			signed = at < 0 ? raw : raw.substring(0, at);
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		try {
			synchronized (this) {
				if (path.equals("/captcha")) {
					Loopback.send(exchange, 200, "image/png", picture(captchas.get(q.get("mid"))));
					return;
				}
				if (!md5(URLDecoder.decode(signed, "UTF-8") + SALT).equals(q.get("sekey"))) {
					Loopback.send(exchange, 200, "application/json", answer(1001).toString().getBytes("UTF-8"));
					return;
				}
				Loopback.send(exchange, 200, "application/json", api(exchange, path, q).toString().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			Loopback.send(exchange, 200, "application/json", "{\"code\":1500}".getBytes("UTF-8"));
		}
	}

	private JSONObject api(HttpExchange exchange, String path, Map<String, String> q) throws Exception {
		String api = q.get("api");
		String mid = q.get("mid");
		int balance = balances.containsKey(mid) ? balances.get(mid) : 0;
		if (path.equals("/skypay") && api.equals("init")) {
			String code = String.format("%04d", random.nextInt(10000));
			captchas.put(mid, code);
			String pic = URLEncoder.encode("http://" + exchange.getRequestHeaders().getFirst("Host") + "/captcha?mid=" + mid, "UTF-8");
			return answer(1000, "coin", balance, "paychannel", "0|1|2|3", "picurl", pic);
		}
		if (api.equals("smspay") || api.equals("alipay") || api.equals("thirdpay")) {
			String trade = String.format("T%06d", nextTrade++);
			int amount = Integer.parseInt(q.containsKey("tradeamount") ? q.get("tradeamount") : "0");
			trades.put(trade, new int[] { amount, 0 });
			if (api.equals("smspay")) {
				return answer(1000, "tradeid", trade, "tradeamount", amount, "smspaystr", "SMS" + trade);
			}
			if (api.equals("alipay")) {
				return answer(1000, "tradeid", trade, "tradeamount", amount, "alipaystr", "trade_no=" + trade + "&total_fee=" + amount / 100.0);
			}
			return answer(1000, "tradeid", trade, "coin", balance, "thirdestr", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/thirdnotify", "appid", 1);
		}
		if (path.equals("/api/android/index") && api.equals("coinpay")) {
			if (!q.get("checkcode").equals(captchas.get(mid))) {
				return answer(1200);
			}
			int amount = Integer.parseInt(q.get("tradeamount"));
			if (amount > balance) {
				return answer(1300);
			}
			balances.put(mid, balance - amount);
			return answer(1000, "tradeamount", amount);
		}
		if (path.equals("/api/android/index") && api.equals("gettradestatus")) {
			int[] trade = trades.get(q.get("tradeid"));
			return answer(1000, "tradeid", q.get("tradeid"), "coinamount", balance, "payamount", trade == null ? 0 : trade[0],
					"createtrade", trade == null ? 0 : 1, "issuccess", trade == null ? 0 : trade[1]);
		}
		return answer(1404);
	}

	/** An answer with its code and fields, signed over all of them as PaymentDialogs.verifySign checks. */
	private static JSONObject answer(int code, Object... fields) throws Exception {
		Map<String, String> signed = new TreeMap<String, String>();
		JSONObject json = new JSONObject();
		json.put("code", code);
		signed.put("code", String.valueOf(code));
		for (int i = 0; i < fields.length; i += 2) {
			json.put((String) fields[i], fields[i + 1]);
			signed.put((String) fields[i], String.valueOf(fields[i + 1]));
		}
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> e : signed.entrySet()) {
			pairs.add(e.getKey() + "=" + e.getValue());
		}
		json.put("sekey", md5(String.join("&", pairs) + SALT));
		return json;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** The captcha's four digits drawn as 7-segment figures, dark on light. */
	private static byte[] picture(String code) throws IOException {
		BufferedImage image = new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 90; x++) {
			for (int y = 0; y < 60; y++) {
				image.setRGB(x, y, 0xf0f0d0);
			}
		}
		for (int d = 0; code != null && d < code.length(); d++) {
			int s = SEGMENTS[code.charAt(d) - '0'];
			int x0 = 6 + d * 21, w = 14, t = 3;
			int[][] bars = { { x0, 8, w, t }, { x0 + w - t, 8, t, 22 }, { x0 + w - t, 30, t, 22 }, { x0, 49, w, t },
					{ x0, 30, t, 22 }, { x0, 8, t, 22 }, { x0, 29, w, t } };
			for (int b = 0; b < 7; b++) {
				if ((s & (1 << b)) != 0) {
					for (int x = bars[b][0]; x < bars[b][0] + bars[b][2]; x++) {
						for (int y = bars[b][1]; y < bars[b][1] + bars[b][3]; y++) {
							image.setRGB(x, y, 0x202060);
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
