/*
 * Stand-in for the Alipay client's check that its service is present (not part of this
 * project): a billing service, so nothing is installed or run; it reports the client present
 * so the payment goes on to g, which answers unpaid.
 */
package com.a.a;

import android.app.Activity;

public class b {
	public b(Activity activity) {
	}

	public boolean a() {
		return true;
	}
}
