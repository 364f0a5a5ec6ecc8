package com.mellario.pay.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The plugin check's state, kept in the app's preferences across runs: 0 idle, 1 fetching the
 * config, 2 config not to be had, 3 waiting for the download delay, 4 downloading, 5 download
 * failed, 6 plugin in place.
 */
public final class PluginStatus {
	private static final String PREFS = "skypay_plugin";
	private static final String STATUS = "status";

	private PluginStatus() {
	}

	/** A check needs the network: it runs only while the device is connected. */
	public static boolean isCheckEnabled(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static int getStatus(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(STATUS, 0);
	}

	public static void setStatus(Context context, int status) {
		SkyPayLogger.info("plugin status " + status);
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(STATUS, status).commit();
	}
}
