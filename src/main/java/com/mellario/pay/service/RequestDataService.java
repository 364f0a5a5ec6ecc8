/*
 * Facade for the payment screens. initAccessPoint stores a skyid and token in static fields and
 * hands one PayClient to the three service classes. The instance methods then delegate to those
 * services. The state is static, so initAccessPoint must run first, and its values are shared by
 * every instance and replaced by each later call.
 */
package com.mellario.pay.service;

import com.mellario.pay.PayClient;
import com.mellario.pay.model.CardInfoMenu;
import com.mellario.pay.model.CardOrder;
import com.mellario.pay.model.CardResult;
import com.mellario.pay.model.MainMenu;
import com.mellario.pay.model.ModelList;
import com.mellario.pay.model.MyMenu;
import com.mellario.pay.model.PaymentHistory;
import com.mellario.pay.oauth.OauthHttpClient;

import java.util.ArrayList;

public class RequestDataService {
	
	private static long skyid;
	private static String token;
	/** The pay API; the setting mellario.pay.url points it elsewhere. */
	private static final String URL_ADDR = System.getProperty("mellario.pay.url", "http://203.0.113.47:8087/pay-api/");
	
	public void initAccessPoint(String merId, String password, String appId, String skyId, String skyToken){
		// Long.valueOf throws NumberFormatException for a non-numeric skyId before any field
		// changes.
		RequestDataService.skyid = Long.valueOf(skyId);
		RequestDataService.token = skyToken;
		// One client serves all three services, since BaseService keeps it in a single static
		// field.
		PayClient client = new PayClient(merId, password, appId, URL_ADDR, new OauthHttpClient());
		CardUIService.setPayClient(client);
		CardOrderService.setPayClient(client);
		PaymentHistoryService.setPayClient(client);
	}
	
	/*
	 * 功能说明:首页接口调用
	 * 返回值：返回MainMenu实例 
	 */
	public MainMenu getIndexMenu() throws Exception{
		MainMenu menuIndex = CardUIService.getIndex(skyid,token);			
		return menuIndex;
	}
	/*
	 * 功能说明:功能页接口调用
	 * 参数说明:funId为功能类型ID，funData为功能数据
	 * 返回值：返回MyMenu实例 
	 */
	public MyMenu getGridDataInfo(int funId, int funData) throws Exception{
		// Returned as MyMenu, which compiles only because CardInfoMenu is a MyMenu.
		CardInfoMenu listMenu = CardUIService.getFun(skyid,token,funId,funData);
		return listMenu;
	}
	/*
	 * 功能说明:提交订单接口调用
	 * 参数说明:订单信息封装在CardOrder对象里
	 * 返回值：返回CardResult实例 
	 */
	public CardResult submitCharge(CardOrder modCharge) throws Exception{
		CardResult chargeResult = CardOrderService.CommitCardOrder(modCharge);
		return chargeResult;
	}
	/*
	 * 功能说明:通过skyChargeId查询订单信息
	 * 参数说明:skyChargeId
	 * 返回值：返回PaymentHistory实例，无记录时返回null 
	 */
	public PaymentHistory queryHistoryBySkyChargeId(String skyChargeId) throws Exception{
		PaymentHistory paymentHis = PaymentHistoryService.getHistory(skyid, skyChargeId);
		return paymentHis;
	}
	/*
	 * 功能说明:通过skyid分页查询订单信息
	 * 参数说明:skyId、days、startIndex、pageSize
	 * 返回值：返回ArrayList<PaymentHistory>实例 
	 */
	public ArrayList<PaymentHistory> queryHistoryBySkyId(String skyId, int days, String startIndex, String pageSize) throws Exception{
		// Uses the skyId argument rather than the stored skyid, while the token still comes from
		// initAccessPoint. startIndex and pageSize must be decimal strings such as "0" and "20",
		// or Integer.valueOf throws NumberFormatException.
		ModelList<PaymentHistory> paymentHisList = PaymentHistoryService.getAllHistory(skyId, token, days, Integer.valueOf(startIndex), Integer.valueOf(pageSize));
		ArrayList<PaymentHistory> listAll=new ArrayList<PaymentHistory>(paymentHisList.getEntry());
		return listAll;
	}
	
	public String getApkUpdateUrl(){
		// Read from the system property on each call, with a fixed default.
		return System.getProperty("mellario.pay.apkUrl", "https://203.0.113.66:8080/pay-ospi/static/files/charge.apk");
	}
}
