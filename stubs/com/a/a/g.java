/*
 * Stand-in for the Alipay client's pay call (not part of this project; billing). It charges
 * nothing: it answers at once through the handler, as the client does, that the payment was
 * not made (resultStatus 6001, cancelled), in its "resultStatus={..};memo={..};result={..}" form.
 */
package com.a.a;

import android.app.Activity;
import android.os.Handler;

public class g {
	public boolean a(String payRequest, Handler handler, int what, Activity activity) {
		handler.sendMessage(handler.obtainMessage(what,
				"resultStatus={6001};memo={支付未完成，未扣款};result={" + payRequest + "}"));
		return true;
	}
}
