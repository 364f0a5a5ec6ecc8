/*
 * Stand-in for the FreeSky id and sign-in service (not part of this project). It hands out the
 * app's and the device's details, and a member id (MID) for this device: one it keeps in the
 * app's preferences once made, given only while the device has a network, as the real
 * service's sign-in needs one (0 means none could be had).
 */
package com.mellario.freesky.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Random;

public class FsSdkBasic {
	private static Context context;
	private static FsSdkBasic instance;

	public static void setAppContext(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static synchronized FsSdkBasic getInstance() {
		if (instance == null) {
			instance = new FsSdkBasic();
		}
		return instance;
	}

	public AppInfo getAppInfo() {
		AppInfo info = new AppInfo();
		info.appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		return info;
	}

	public DeviceInfo getDeviceInfo() {
		DeviceInfo info = new DeviceInfo();
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			info.IMSI = imsi != null ? imsi : "";
		} catch (SecurityException e) {
			info.IMSI = "";
		}
		return info;
	}

	public int getMID() {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			return 0;
		}
		SharedPreferences prefs = context.getSharedPreferences("freesky", Context.MODE_PRIVATE);
		int mid = prefs.getInt("mid", 0);
		if (mid <= 0) {
			mid = 100000 + new Random().nextInt(900000);
			prefs.edit().putInt("mid", mid).commit();
		}
		return mid;
	}
}
