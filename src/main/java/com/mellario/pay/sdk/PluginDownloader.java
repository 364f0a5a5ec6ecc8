package com.mellario.pay.sdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONObject;

/** Fetches the plugin config and downloads the plugin. */
public class PluginDownloader {
	/** The plugin config; the setting mellario.plugin.configUrl points it elsewhere. */
	static final String CONFIG_URL = System.getProperty("mellario.plugin.configUrl",
			"http://pay.example/skypay/plugin/config");
	private static final int TIMEOUT = 15000;

	public PluginDownloader(Context context) {
	}

	/** The config from its server, or null when it can't be had. */
	public PluginInfo fetchConfig() {
		try {
			JSONObject json = new JSONObject(new String(read(CONFIG_URL), "UTF-8"));
			return new PluginInfo(json.getString("downloadUrl"), json.getString("fileMd5"),
					json.optString("signature", ""), json.optInt("minVersion", 0), json.optLong("downloadDelay", 0));
		} catch (Exception e) {
			SkyPayLogger.error("plugin config not fetched", e);
			return null;
		}
	}

	/**
	 * Downloads url into dir/fileName (an existing file is kept unless replace is set). Returns 0
	 * when the file is saved and its MD5 matches, 1 when an existing file was kept, -1 when the
	 * MD5 doesn't match (nothing is kept), -2 when it can't be fetched or saved. The delay was
	 * waited for by the caller.
	 */
	public int download(Context context, String url, String dir, boolean replace, String fileName, long delay, String md5) {
		File file = new File(dir, fileName);
		if (file.exists() && !replace) {
			return 1;
		}
		byte[] data;
		try {
			data = read(url);
		} catch (IOException e) {
			SkyPayLogger.error("plugin not downloaded", e);
			return -2;
		}
		if (!md5Hex(data).equalsIgnoreCase(md5)) {
			SkyPayLogger.warn("plugin MD5 does not match");
			return -1;
		}
		try {
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return 0;
		} catch (IOException e) {
			file.delete();
			return -2;
		}
	}

	static String md5Hex(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] read(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
