package com.mellario.pay.model;

import java.io.Serializable;

/** The answer to a card order: its sky charge id, or a tip asking for the card again. */
public class CardResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean needReInput;
	private String tip;
	private String skyChargeId;

	public boolean isNeedReInput() {
		return needReInput;
	}

	public String getTip() {
		return tip;
	}

	public String getSkyChargeId() {
		return skyChargeId;
	}
}
