/*
 * Stand-in for Alipay's result checker (not part of this project; billing). It reads the
 * resultStatus of an answer. It has no key to verify a signed success with, so an answer that
 * claims success (9000) counts as tampered (checkSign 1) and is never paid.
 */
package com.pay.result;

public class ResultChecker {
	private final String status;

	public ResultChecker(String result) {
		int start = result.indexOf("resultStatus={");
		status = start < 0 ? "" : result.substring(start + 14, result.indexOf('}', start));
	}

	public int checkSign() {
		return "9000".equals(status) ? 1 : 0;
	}

	public boolean isPayOk() {
		return "9000".equals(status) && checkSign() == 0;
	}
}
