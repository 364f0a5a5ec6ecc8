/*
 * Hosts a plain EnterChargeCenterActivity object inside a real Activity. onCreate records screen
 * metrics in the static SCALE and WIDTH, puts this Activity into the launch bundle under
 * "MAINACTIVITY" and hands that bundle to the delegate, which reads it back to drive this window.
 * Lifecycle callbacks and the back key are then forwarded to the delegate, each before the
 * matching super call. Without the bundle extra no delegate exists and the Activity finishes at
 * once.
 */
package com.mellario.charge.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.mellario.charge.utils.MyLogger;

import java.io.Serializable;

/**
 * 进入充值中心的入口 Activity
 * */
public class EnterChargeCenter extends Activity implements Serializable {
	/**
	 * Shared scale factor, set to the display density in onCreate and then overridden to 1.5 on
	 * API 11 and above, so a density of 2.0 on such a device still yields 1.5.
	 */
	public static float SCALE = 1;
	public static final String BUNDLE_NAME = "bundle_name";
	private static final long serialVersionUID = 3705657932887376442L;

	/**
	 * Screen width in pixels; 800 only until onCreate replaces it with the real width.
	 */
	public static int WIDTH = 800;
	/**
	 * Stays null when the launch intent has no bundle, which is why every forwarding method checks
	 * it.
	 */
	private EnterChargeCenterActivity enterChargeCenterActivity = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyLogger.info("onCreate");

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		SCALE = dm.density;

		if (Build.VERSION.SDK_INT >= 11) {
			SCALE = 1.5f;
		}

		WIDTH = dm.widthPixels;
		final Bundle bundle = this.getIntent().getBundleExtra(BUNDLE_NAME);
		if (bundle != null) {
			bundle.putSerializable("MAINACTIVITY", this);
			enterChargeCenterActivity = new EnterChargeCenterActivity();
			enterChargeCenterActivity.onCreate(bundle);
		} else {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = true;

		// The back key goes to the delegate and is always reported as handled; other keys, or back
		// with no delegate, get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && enterChargeCenterActivity != null) {
			ret = true;
			enterChargeCenterActivity.onKeyDown(keyCode, event);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		MyLogger.info("onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		MyLogger.info("onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		MyLogger.info("onDestroy");
		if (enterChargeCenterActivity != null) {
			enterChargeCenterActivity.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MyLogger.info("onPause");
		if (enterChargeCenterActivity != null) {
			enterChargeCenterActivity.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		MyLogger.info("onRestart");
		if (enterChargeCenterActivity != null) {
			enterChargeCenterActivity.onRestart();
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		MyLogger.info("onResume");
		if (enterChargeCenterActivity != null) {
			enterChargeCenterActivity.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		MyLogger.info("onStart");
		if (enterChargeCenterActivity != null) {
			enterChargeCenterActivity.onStart();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		MyLogger.info("onStop");
		if (enterChargeCenterActivity != null) {
			enterChargeCenterActivity.onStop();
		}
		super.onStop();
	}

}
