package com.mellario.pay.model;

import java.io.Serializable;

/** A menu page of the recharge centre; msgCode 0 means the server had it. */
public class MyMenu implements Serializable {
	private static final long serialVersionUID = 1L;
	private int msgCode;

	public int getMsgCode() {
		return msgCode;
	}
}
