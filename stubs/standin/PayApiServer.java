/*
 * Stand-in for the pay API server (a billing service that is not part of this project), on a
 * loopback port, for the tests and the start. It serves the recharge centre's main menu (a query
 * grid, two card grids, one disabled grid, each with a placeholder picture that shows its name),
 * the card pages, takes card orders and answers their history. It answers unpaid: it can't charge
 * a card, so each order stays pending for PROCESSING_MILLIS and is then closed as not credited;
 * nothing is ever charged. Requests must carry a valid OAuth 1.0 (HMAC-SHA1) signature of a
 * merchant it knows (MERCHANT_ID / MERCHANT_PASSWORD, and the one MainFrameActivity opens the
 * centre with). One server runs per JVM (see Loopback).
 */
package standin;

import com.mellario.pay.PayClient;
import com.mellario.pay.oauth.HttpResponseMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class PayApiServer implements HttpHandler {
	public static final String MERCHANT_ID = "M1001";
	public static final String MERCHANT_PASSWORD = "pw1001";
	/** The merchants it knows: its own, and the one the token payment opens the centre with. */
	private static final Map<String, String> MERCHANTS = new HashMap<String, String>();
	static {
		MERCHANTS.put(MERCHANT_ID, MERCHANT_PASSWORD);
		MERCHANTS.put("YOUR_MERCHANT_ID", "YOUR_MERCHANT_PASSWORD");
	}
	private static final String KEY = "standin.PayApiServer";

	/** The query grid's name, shown on its picture. */
	private static final String QUERY = "充值记录";
	/** Card grids: funData → title, card number length, password length, colour of its picture. */
	private static final Object[][] CARDS = { { 1, "神州行充值卡", 17, 18, 0x2a7fd4 }, { 2, "联通充值卡", 15, 19, 0xd4822a },
			{ 3, "电信充值卡", 19, 18, 0x808080 } };

	/** How long an order stays pending (shorter than CheckResultBackgroundService's 30 s poll). */
	public static final long PROCESSING_MILLIS = 10000;

	private final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	private int nextId = 1;

	/** The server of this JVM on the given port (0: any free one), started when none runs. */
	public static HttpServer start(int port) throws IOException {
		return Loopback.start(KEY, port, PayApiServer::new);
	}

	/** Stops the server of this JVM (the next start makes a new, empty one). */
	public static void stop() {
		Loopback.stop(KEY);
	}

	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay-api/";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceFirst("^/pay-api/", "");
			if (path.startsWith("images/")) {
				Loopback.send(exchange, 200, "image/png", picture(path));
				return;
			}
			if (!signed(exchange)) {
				Loopback.send(exchange, 401, "application/json", "{\"error\":\"bad signature\"}".getBytes("UTF-8"));
				return;
			}
			Map<String, String> query = query(exchange.getRequestURI());
			String[] parts = path.split("/");
			Object answer;
			synchronized (this) {
				if (parts.length >= 3 && parts[1].equals("cardUI") && parts[2].equals("index")) {
					answer = entry(menu(exchange));
				} else if (parts.length >= 3 && parts[1].equals("cardUI") && parts[2].equals("fun")) {
					answer = entry(cardPage(Integer.parseInt(query.get("funData"))));
				} else if (parts.length == 2 && parts[1].equals("cardOrder")) {
					answer = entry(order(HttpResponseMessage.GSON.fromJson(
							new InputStreamReader(exchange.getRequestBody(), "UTF-8"), Map.class)));
				} else if (parts.length == 4 && parts[1].equals("paymentHistory")) {
					answer = list(byChargeId(parts[3]));
				} else if (parts.length == 3 && parts[1].equals("paymentHistory")) {
					answer = list(bySkyId(parts[2], Integer.parseInt(query.get("days")),
							Integer.parseInt(query.get("startIndex")), Integer.parseInt(query.get("itemsPerPage"))));
				} else {
					Loopback.send(exchange, 404, "application/json", "{}".getBytes("UTF-8"));
					return;
				}
			}
			Loopback.send(exchange, 200, "application/json", HttpResponseMessage.GSON.toJson(answer).getBytes("UTF-8"));
		} catch (RuntimeException e) {
			Loopback.send(exchange, 400, "application/json", "{}".getBytes("UTF-8"));
		}
	}

	private boolean signed(HttpExchange exchange) throws IOException {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("OAuth ")) {
			return false;
		}
		Map<String, String> params = new TreeMap<String, String>();
		for (String pair : header.substring(6).split(",\\s*")) {
			int eq = pair.indexOf('=');
			params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 2, pair.length() - 1), "UTF-8"));
		}
		String given = params.remove("oauth_signature");
		String password = MERCHANTS.get(params.get("oauth_consumer_key"));
		if (password == null || given == null) {
			return false;
		}
		if (exchange.getRequestMethod().equals("GET")) {
			params.putAll(query(exchange.getRequestURI()));
		}
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
		return given.equals(PayClient.signature(exchange.getRequestMethod(), url, params, password));
	}

	private Map<String, Object> menu(HttpExchange exchange) {
		String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pay-api/images/";
		List<Object> grids = new ArrayList<Object>();
		grids.add(map("imageUrl", images + "query.png", "enable", true, "gridType", 0, "data", 0));
		for (Object[] card : CARDS) {
			grids.add(map("imageUrl", images + "card" + card[0] + ".png", "enable", !card[0].equals(3), "gridType", 6, "data", card[0]));
		}
		return map("extVersion", "1001", "gridList", grids);
	}

	private Map<String, Object> cardPage(int funData) {
		Object[] card = CARDS[funData - 1];
		return map("msgCode", 0, "title", card[1], "amountMapList", Arrays.asList(10, 20, 30, 50, 100),
				"tip2", "温馨提示：请确认卡的面额与所选面额一致。",
				"constraints", Arrays.asList(map("numLen", card[2], "pwdLen", card[3])),
				"cardInfo", map("cardIndex", funData, "tips",
						map("cardNumTip", "请输入" + card[2] + "位卡号", "cardPwdTip", "请输入" + card[3] + "位密码")));
	}

	private Map<String, Object> order(Map<?, ?> order) {
		int cardIndex = ((Number) order.get("cardIndex")).intValue();
		Object[] card = CARDS[cardIndex - 1];
		String num = String.valueOf(order.get("cardNum"));
		String pwd = String.valueOf(order.get("cardPasswd"));
		if (num.length() != (Integer) card[2] || pwd.length() != (Integer) card[3]) {
			return map("needReInput", true, "tip", "卡号或密码有误，请重新输入");
		}
		String id = String.format("SC%08d", nextId++);
		int amount = ((Number) order.get("cardAmount")).intValue();
		orders.add(0, map("skyChargeId", id, "skyid", String.valueOf(((Number) order.get("skyid")).longValue()),
				"msgCode", 0, "closed", false, "success", false, "createTime", new Date(), "payType", card[1],
				"status", "处理中", "statusCode", 1, "realAmount", 0, "amount", amount,
				"remark", "充值卡" + amount + "元正在处理中，请稍后查询",
				"paymentAccount", num.substring(0, 4) + "****" + num.substring(num.length() - 4)));
		return map("needReInput", false, "skyChargeId", id, "tip", "您的充值请求已提交，订单号：" + id);
	}

	private List<Object> byChargeId(String id) {
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> o : orders) {
			decide(o);
			if (o.get("skyChargeId").equals(id)) {
				found.add(o);
			}
		}
		return found;
	}

	private List<Object> bySkyId(String skyId, int days, int start, int count) {
		long since = new Date().getTime() - days * 86400000L;
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> o : orders) {
			decide(o);
			if (o.get("skyid").equals(skyId) && ((Date) o.get("createTime")).getTime() >= since) {
				found.add(o);
			}
		}
		return found.subList(Math.min(start, found.size()), Math.min(start + count, found.size()));
	}

	/** Closes a pending order once its processing time is over: not credited. */
	private static void decide(Map<String, Object> o) {
		if (!(Boolean) o.get("closed") && new Date().getTime() - ((Date) o.get("createTime")).getTime() >= PROCESSING_MILLIS) {
			o.put("closed", true);
			o.put("status", "充值失败");
			o.put("statusCode", 3);
			o.put("remark", "充值卡" + o.get("amount") + "元未能充值，金额未到账");
		}
	}

	/** A solid square with the grid's name in white, on two lines when long: its colour and name tell the grids apart. */
	private static byte[] picture(String path) throws IOException {
		int rgb = 0x3cb44b;
		String name = QUERY;
		for (Object[] card : CARDS) {
			if (path.contains("card" + card[0])) {
				rgb = (Integer) card[4];
				name = (String) card[1];
			}
		}
		BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 60, 60);
		g.setColor(new Color(rgb));
		g.fillRect(2, 2, 56, 56);
		g.setColor(Color.WHITE);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
		int per = name.length() > 3 ? (name.length() + 1) / 2 : name.length();
		int lines = (name.length() + per - 1) / per;
		for (int i = 0; i < lines; i++) {
			String line = name.substring(i * per, Math.min(name.length(), i * per + per));
			g.drawString(line, (60 - g.getFontMetrics().stringWidth(line)) / 2, 30 - lines * 9 + i * 18 + 14);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> query(URI uri) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static Map<String, Object> entry(Object entry) {
		return map("entry", entry);
	}

	private static Map<String, Object> list(List<Object> entries) {
		return map("entry", entries);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
