/*
 * Wraps the pay library's static card, order and history services behind instance methods used by
 * the two request services. initAccessPoint stores the account id and token in static fields and
 * installs one PayClient, built for an address read from a system property, into all three library
 * services. Every instance, including ones created later, therefore shares that state, and it has
 * to be set before the query methods can send these values. Each query passes the stored id and
 * token, or the caller's arguments, straight through and returns the library's result.
 */
package com.mellario.charge.service;

import com.mellario.pay.PayClient;
import com.mellario.pay.model.CardInfoMenu;
import com.mellario.pay.model.CardOrder;
import com.mellario.pay.model.CardResult;
import com.mellario.pay.model.MainMenu;
import com.mellario.pay.model.ModelList;
import com.mellario.pay.model.MyMenu;
import com.mellario.pay.model.PaymentHistory;
import com.mellario.pay.oauth.OauthHttpClient;
import com.mellario.pay.service.CardOrderService;
import com.mellario.pay.service.CardUIService;
import com.mellario.pay.service.PaymentHistoryService;

import java.util.ArrayList;

public class RequestDataService {
	/**
	 * 用户身份标识
	 */
	private static long skyid;
	
	/**
	 * 登录令牌,由上层应用程序传递
	 */
	private static String token;

	/**
	 * 通用接口的服务地址 (setting: mellario.charge.url)
	 */
	private static final String URL_ADDR = System.getProperty("mellario.charge.url", "https://pay.example/api/1.0/");
	
	/**
	 * init parament info
	 */
	public void initAccessPoint(String merchantId, String merchantPasswd, String appId, String skyid, String token) {
		// Long.valueOf throws NumberFormatException for a null or non-numeric id before the token
		// or client is set.
		this.skyid = Long.valueOf(skyid);
		this.token = token;
		
		// A single client is built here and handed to all three library services.
		PayClient payClient = new PayClient(merchantId, merchantPasswd, appId, URL_ADDR,
				new OauthHttpClient());
		
		//set access key to model
		CardUIService.setPayClient(payClient);
		CardOrderService.setPayClient(payClient);
		PaymentHistoryService.setPayClient(payClient);
	}

	
	public MainMenu getIndexMenu() throws Exception{
		MainMenu mainMenu = CardUIService.getIndex(skyid, token);
		return mainMenu;
	}
	
	public MyMenu getGridDataInfo(int funType,int funData) throws Exception{
		CardInfoMenu cardInfoMenu = CardUIService.getFun(skyid, token, funType, funData);
		return cardInfoMenu;
	}
	
	public CardResult submitCharge(CardOrder cardOrder) throws Exception{
		CardResult cardResult = CardOrderService.CommitCardOrder(cardOrder);
		return cardResult;
	}
	
	public PaymentHistory queryHistoryBySkyChargeId(String skyChargeId) throws Exception{
		// Uses the stored account id, not the token.
		PaymentHistory paymentHistory = PaymentHistoryService.getHistory(skyid, skyChargeId);
		return paymentHistory;
	}
	
	public ArrayList<PaymentHistory> queryHistoryBySkyId(String skyId, int days, String startIndex, String itemsPerPage) 
		throws Exception{
		// Uses the caller's id string with the stored token; Integer.valueOf throws
		// NumberFormatException for paging text that is not a whole number.
		ModelList<PaymentHistory> paymentHistoryList = 
			PaymentHistoryService.getAllHistory(skyId, token, days, Integer.valueOf(startIndex), Integer.valueOf(itemsPerPage));
		
		// Copies the entries into an ArrayList, which is Serializable and so can be put into a
		// Bundle as the history list.
		ArrayList<PaymentHistory> paymentHistories = new ArrayList<PaymentHistory>(paymentHistoryList.getEntry());
		
		return paymentHistories;
	}
	
	public String getApkUpdateUrl(){
		// Can be overridden through a system property; otherwise the built-in default is returned.
		return System.getProperty("mellario.charge.apkUrl", "https://172.16.10.66:8080/pay-ospi/static/files/charge.apk");
	}
}
