/*
 * Holds a card recharge order built by the caller. It has setters only, so its fields leave the
 * object through serialization, not getters.
 */
package com.mellario.pay.model;

import java.io.Serializable;

/** A card recharge order as the input screen sends it. */
public class CardOrder implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized orders readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int cardAmount;
	private int cardIndex;
	private String cardNum;
	private String cardPasswd;
	private String merchantID;
	private String orderID;
	private String productName;
	private int appId;
	/**
	 * The test fills this with Long.parseLong of the sky id string, so a non-numeric id fails
	 * before the order is built.
	 */
	private long skyid;
	private String notifyAddress;
	private int portalId;
	private String ext1;
	private String ext2;
	private String ext3;

	public void setCardAmount(int cardAmount) {
		this.cardAmount = cardAmount;
	}

	public void setCardIndex(int cardIndex) {
		this.cardIndex = cardIndex;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setCardPasswd(String cardPasswd) {
		this.cardPasswd = cardPasswd;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setSkyid(long skyid) {
		this.skyid = skyid;
	}

	public void setNotifyAddress(String notifyAddress) {
		this.notifyAddress = notifyAddress;
	}

	public void setPortalId(int portalId) {
		this.portalId = portalId;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}
}
