/*
 * Stand-in for the FreeSky SDK entry (activation, active-user report, update check and ad
 * set-up), a service that is not part of this project. Only the members the game calls; each
 * one only records that it was asked, and no request leaves the device.
 */
package com.mellario.freesky;

import android.content.Context;
import android.util.Log;

public class FreeSkySdk {
	private static final String TAG = "FreeSkySdk";
	private static final FreeSkySdk INSTANCE = new FreeSkySdk();
	private Context context;

	public static FreeSkySdk getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		Log.i(TAG, "init " + context.getPackageName());
	}

	public void initFreeSkyAd() {
		Log.i(TAG, "ads: none served by this stand-in");
	}

	public void doActiveReoprt() {
		Log.i(TAG, "active report: not sent by this stand-in");
	}

	public void doCheckUpdate() {
		Log.i(TAG, "update check: no update offered by this stand-in");
	}
}
