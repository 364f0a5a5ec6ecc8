/*
 * Signs and sends pay API requests. commit fills in the appid and category components if they are
 * missing, joins the base URL and the request path, and signs the OAuth 1.0 parameters, plus the
 * query parameters for GET, with the static signature method. It then hands the header and either
 * a JSON body or a query string to OauthHttpClient.
 */
package com.mellario.pay;

import com.mellario.pay.oauth.HttpResponseMessage;
import com.mellario.pay.oauth.OauthHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Client of the pay API: fills the components a service leaves to it ({appid}, {category}),
 * and sends the request signed with OAuth 1.0 (HMAC-SHA1): the merchant id is the consumer key
 * and the merchant password the consumer secret.
 */
public class PayClient {
	public static final String CATEGORY = "charge";

	private final String merchantId;
	private final String password;
	private final String appId;
	private final String baseUrl;
	private final OauthHttpClient httpClient;
	private final SecureRandom random = new SecureRandom();

	public PayClient(String merchantId, String password, String appId, String baseUrl, OauthHttpClient httpClient) {
		this.merchantId = merchantId;
		this.password = password;
		this.appId = appId;
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		this.httpClient = httpClient;
	}

	public HttpResponseMessage commit(Request request) throws IOException {
		// Defaults are written into the caller's own Request, so after commit it still holds them,
		// and a value the caller set first is kept.
		if (!request.hasComponent("appid")) {
			request.addComponent("appid", appId);
		}
		if (!request.hasComponent("category")) {
			request.addComponent("category", CATEGORY);
		}
		String url = baseUrl + request.getPath();

		// A TreeMap keeps the oauth keys sorted, so the header lists them alphabetically, with
		// oauth_signature placed among them.
		Map<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_consumer_key", merchantId);
		oauth.put("oauth_nonce", Long.toHexString(random.nextLong()));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		oauth.put("oauth_version", "1.0");
		boolean post = "POST".equals(request.getMethod());
		// POST signs only the oauth entries, since its body is JSON. GET also signs the query
		// parameters, and merge lets a parameter replace an oauth entry with the same key.
		oauth.put("oauth_signature", signature(request.getMethod(), url,
				post ? oauth : merge(oauth, request.getParameters()), password));

		StringBuilder header = new StringBuilder("OAuth ");
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			// Once something follows "OAuth " the length passes 6, so every pair except the first
			// gets a leading comma.
			header.append(header.length() > 6 ? ", " : "").append(e.getKey()).append("=\"")
					.append(encode(e.getValue())).append('"');
		}
		if (post) {
			String json = HttpResponseMessage.GSON.toJson(request.getJsonObject());
			return httpClient.execute("POST", url, header.toString(), json.getBytes("UTF-8"));
		}
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : request.getParameters().entrySet()) {
			query.append(query.length() == 0 ? "?" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return httpClient.execute("GET", url + query, header.toString(), null);
	}

	private static Map<String, String> merge(Map<String, String> a, Map<String, String> b) {
		Map<String, String> all = new TreeMap<String, String>(a);
		all.putAll(b);
		return all;
	}

	/**
	 * The OAuth 1.0 HMAC-SHA1 signature of a request: the key is the encoded consumer secret and
	 * "&" (no token), the text is METHOD&url&params, the parameters sorted and encoded.
	 */
	public static String signature(String method, String url, Map<String, String> params, String secret) {
		StringBuilder normalized = new StringBuilder();
		// Sorting a copy leaves the caller's map as it is. Skipping oauth_signature keeps the
		// signature from being computed over itself.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (!e.getKey().equals("oauth_signature")) {
				normalized.append(normalized.length() > 0 ? "&" : "").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			}
		}
		String base = method + "&" + encode(url) + "&" + encode(normalized.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// There is no token, so the key is the encoded secret followed by a lone "&".
			mac.init(new SecretKeySpec((encode(secret) + "&").getBytes("UTF-8"), "HmacSHA1"));
			return java.util.Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Percent-encoding as OAuth 1.0 wants it (RFC 3986 unreserved characters kept). */
	public static String encode(String s) {
		try {
			// URLEncoder gives form encoding, and these replacements give OAuth's form: "a b*~"
			// becomes "a%20b%2A~". A literal "+" is already "%2B", so only spaces are affected.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
