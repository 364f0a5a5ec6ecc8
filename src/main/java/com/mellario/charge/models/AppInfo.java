/*
 * Carries the values a calling app passes in its bundle as a plain bean. Each getter returns
 * whatever its setter last stored, with no checks or conversion, so null strings and empty values
 * pass through as given.
 */
package com.mellario.charge.models;

/** What the calling app hands the recharge centre in its bundle. */
public class AppInfo {
	private String merchantId;
	private String merchantPwd;
	private String skyId;
	private String orderId;
	private String productName;
	private String appHint;
	/**
	 * appId and portalId are ints, so they read 0 when never set, while the string fields read
	 * null.
	 */
	private int appId;
	private String token;
	private String notifyAddress;
	private int portalId;
	/**
	 * The three reserved strings are kept like the rest, with no meaning attached here.
	 */
	private String reserved1;
	private String reserved2;
	private String reserved3;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantPwd() {
		return merchantPwd;
	}

	public void setMerchantPwd(String merchantPwd) {
		this.merchantPwd = merchantPwd;
	}

	public String getSkyId() {
		return skyId;
	}

	public void setSkyId(String skyId) {
		this.skyId = skyId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAppHint() {
		return appHint;
	}

	public void setAppHint(String appHint) {
		this.appHint = appHint;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNotifyAddress() {
		return notifyAddress;
	}

	public void setNotifyAddress(String notifyAddress) {
		this.notifyAddress = notifyAddress;
	}

	public int getPortalId() {
		return portalId;
	}

	public void setPortalId(int portalId) {
		this.portalId = portalId;
	}

	public String getReserved1() {
		return reserved1;
	}

	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}

	public String getReserved2() {
		return reserved2;
	}

	public void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}

	public String getReserved3() {
		return reserved3;
	}

	public void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}
}
