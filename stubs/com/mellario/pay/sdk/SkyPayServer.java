/*
 * Stand-in for the SkyPay SMS billing engine that the plugin carries (not part of this project;
 * billing). It sends no SMS and charges nothing: it shows its progress in the given text view
 * and answers unpaid through the handler, in the form MainFrameActivity.PayResultHandler reads
 * (what 1000, "msg_code=100&pay_status=101": the request was handled, nothing was paid).
 */
package com.mellario.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

public class SkyPayServer {
	public static final int MSG_WHAT_TO_APP = 1000;
	private static SkyPayServer instance;
	private Handler handler;

	public static synchronized SkyPayServer getInstance() {
		if (instance == null) {
			instance = new SkyPayServer();
		}
		return instance;
	}

	public void init(Handler handler) {
		this.handler = handler;
	}

	public void pay(Activity activity, String orderInfo, TextView tipView, Button okButton, Button cancelButton) {
		tipView.setText("短信支付未完成，未扣款");
		handler.sendMessage(handler.obtainMessage(MSG_WHAT_TO_APP, "msg_code=100&pay_status=101"));
	}

	public void onDestroy(boolean release) {
		handler = null;
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
