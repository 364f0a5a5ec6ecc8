/*
 * Holds one recharge record filled from the pay API's answer. Its fields have no setters, so
 * deserialization is the only way they get values.
 */
package com.mellario.pay.model;

import java.io.Serializable;
import java.util.Date;

/** One recharge as the server keeps it; realAmount is in fen. */
public class PaymentHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	private int msgCode;
	private boolean closed;
	private boolean success;
	private Date createTime;
	private String payType;
	private String status;
	private int statusCode;
	/**
	 * The amount is in fen. In the test, the 5000 written by markPaid appears as "50.0元" in the
	 * result toast.
	 */
	private int realAmount;
	private String remark;
	private String paymentAccount;

	public int getMsgCode() {
		return msgCode;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isSuccess() {
		return success;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getPayType() {
		return payType;
	}

	public String getStatus() {
		return status;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getRealAmount() {
		return realAmount;
	}

	public String getRemark() {
		return remark;
	}

	public String getPaymentAccount() {
		return paymentAccount;
	}
}
