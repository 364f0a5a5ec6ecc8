package com.mellario.charge.models;

import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A screen of the recharge centre. It is not an Activity: it draws into the one Activity it is
 * given, and EnterChargeCenter forwards its life-cycle calls and keys to it.
 */
public abstract class ActivityBaseFun {

	public abstract void onCreate(Bundle savedInstanceState);

	public void onDestroy() {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
