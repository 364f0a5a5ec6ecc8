/*
 * Holds one PayClient in a static field shared by every subclass, so setting it through any
 * subclass sets it for all.
 */
package com.mellario.pay.service;

import com.mellario.pay.PayClient;

public class BaseService {
	protected static PayClient payClient;

	public static void setPayClient(PayClient payClient) {
		BaseService.payClient = payClient;
	}
}
