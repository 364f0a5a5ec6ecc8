/*
 * Performs the payment server calls on a background thread and reports each outcome to
 * FreePayment.handler as a Message. startRequest runs a RequestTask, which builds the URL for an
 * action number and calls requestServer. requestServer does the GET, parses the JSON reply, and
 * checks its signature with PaymentDialogs.verifySign and, for most payment actions, the amount.
 * Replies update shared static state (balance, tradeId, order strings) that later actions read, so
 * status sync (action 6) relies on the tradeId from an earlier action 3, 4 or 5.
 */
package com.mellario.free;

import android.os.Message;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public final class PaymentApi {
	// Each host is read through a setting (mellario.free.payHost, .coinHost, .adsHost).
	static String payHost = System.getProperty("mellario.free.payHost", "pay.example");
	static String coinHost = System.getProperty("mellario.free.coinHost", "coin.example");
	protected static String adsHost = System.getProperty("mellario.free.adsHost", "ads.example");
	/**
	 * Written by actions 3, 4 and 5 from the reply, then sent by action 6 and compared with the
	 * trade id that action returns.
	 */
	protected static String tradeId = null;
	/**
	 * Channel string from the initialization reply; it also takes part in that reply's signature
	 * check.
	 */
	protected static String payChannel = null;

	/**
	 * 该方法根据传入的操作码在新线程中进行联网操作， <br>
	 * 比如，支付初始化、余额支付、短信支付、快捷支付、第三方支付及交易状态查询 <br>
	 * 
	 * @param action
	 *            　联网操作运行编号
	 */
	protected static void startRequest(int action) {
		// Each call gets its own thread, so the network work stays off the caller's thread and
		// results arrive through FreePayment.handler.
		new Thread(new RequestTask(action)).start();

	}

	/**
	 * 请求服务器，校验下发数据后将结果发送给FreePayment.handler处理
	 * 
	 * @param action
	 *            联网操作运行编号
	 * @param packageUrl
	 *            请求的URL
	 */
	static void requestServer(int action, String packageUrl) {
		// message.what carries the outcome: 0, 4, 6, 8 or 10 on success. On failure it carries the
		// action's feedback value, with obj as the text and arg1 as the kind (0 connection, 1
		// server, 2 signature, 3 amount or trade id mismatch, 4 token code).
		Message message = new Message();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(packageUrl);
		HttpParams connParams = httpClient.getParams();
		// 设置连结超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(connParams, 10000);
		HttpConnectionParams.setSoTimeout(connParams, 20000);

		// 当前联网操作失败时对应的状态值
		int feedback = 0;
		switch (action) {
		case 0:
			feedback = 1;
			break;
		case 2:
			feedback = 5;
			break;
		case 3:
		case 4:
		case 5:
			feedback = 7;
			break;
		case 6:
			feedback = 9;
			break;
		default:
			break;
		}
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (200 == httpResponse.getStatusLine().getStatusCode()) {
				// http 200 响应，表示连接服务器成功，否则连接服务器异常
				InputStream inputStream = httpResponse.getEntity().getContent();
				StringBuffer jsonInfo = new StringBuffer();
				byte[] response = new byte[512];
				// Reads the body in 512-byte chunks until read returns -1, decoding each chunk to
				// text before appending it.
				while (true) {
					int temp = inputStream.read(response);
					if (temp == -1) {
						break;
					} else {
						jsonInfo.append(new String(response, 0, temp));
					}
				}
				inputStream.close();
				// A body that is not JSON, or a key missing in any branch below, throws and lands
				// in the outer catch, so it is reported as a connection failure with arg1 0.
				JSONObject jsonObject = new JSONObject(jsonInfo.toString());
				int code = jsonObject.getInt("code");
				// Only code 1000 counts as success; every other code goes to the else branch
				// below.
				if (1000 == code) {
					switch (action) {
					case 0: // 初始化
						FreePayment.balance = jsonObject.getInt("coin");
						payChannel = jsonObject.getString("paychannel");
						String unitNameUrl = jsonObject.getString("picurl");
						FreePayment.unitName = URLDecoder.decode(unitNameUrl);
						String secretKey = jsonObject.getString("sekey");
						// The fields are rebuilt as strings for the signature check; picurl goes
						// in undecoded, as received, while unitName keeps the decoded form.
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("coin", String.valueOf(FreePayment.balance));
						parameters.put("paychannel", payChannel);
						parameters.put("code", String.valueOf(code));
						parameters.put("picurl", unitNameUrl);
						boolean pass = PaymentDialogs.verifySign(parameters, secretKey);
						if (pass) {
							message.what = 0;
						} else {
							message.what = 1;
							message.obj = "下发数据校验出错";
							message.arg1 = 2;
						}
						break;
					case 2: // 交易
						int amount = jsonObject.getInt("tradeamount");
						String signKey = jsonObject.getString("sekey");
						parameters = new HashMap<String, String>();
						parameters.put("tradeamount", String.valueOf(amount));
						parameters.put("code", String.valueOf(code));
						pass = PaymentDialogs.verifySign(parameters, signKey);
						if (pass) {
							// A reply that passes the signature but names a different amount than
							// the one requested is still rejected, with arg1 3.
							if (amount == FreePayment.payAmount) {
								message.what = 4;
							} else {
								message.what = 5;
								message.obj = "本次支付的支付金额不对应";
								message.arg1 = 3;
							}
						} else {
							message.what = 5;
							message.obj = "下发数据校验出错";
							message.arg1 = 2;
						}
						break;
					// Cases 3 and 4 differ only in the order string they read and where they store
					// it: smspaystr goes to MainFrameActivity.orderId, alipaystr to
					// MainFrameActivity.payRequest.
					case 3: // 短信支付
						tradeId = jsonObject.getString("tradeid");
						amount = jsonObject.getInt("tradeamount");
						MainFrameActivity.orderId = jsonObject.getString("smspaystr");
						signKey = jsonObject.getString("sekey");
						parameters = new HashMap<String, String>();
						parameters.put("tradeid", tradeId);
						parameters.put("tradeamount", String.valueOf(amount));
						parameters.put("smspaystr", MainFrameActivity.orderId);
						parameters.put("code", String.valueOf(code));
						pass = PaymentDialogs.verifySign(parameters, signKey);
						if (pass) {
							if (amount == FreePayment.payAmount) {
								message.what = 6;
							} else {
								message.what = 7;
								message.obj = "本次支付的支付金额不对应";
								message.arg1 = 3;
							}
						} else {
							message.what = 7;
							message.obj = "下发数据校验出错";
							message.arg1 = 2;
						}
						break;
					case 4: // 快捷支付
						tradeId = jsonObject.getString("tradeid");
						amount = jsonObject.getInt("tradeamount");
						MainFrameActivity.payRequest = jsonObject.getString("alipaystr");
						signKey = jsonObject.getString("sekey");
						parameters = new HashMap<String, String>();
						parameters.put("tradeid", tradeId);
						parameters.put("tradeamount", String.valueOf(amount));
						parameters.put("alipaystr", MainFrameActivity.payRequest);
						parameters.put("code", String.valueOf(code));
						pass = PaymentDialogs.verifySign(parameters, signKey);
						if (pass) {
							if (amount == FreePayment.payAmount) {
								message.what = 6;
							} else {
								message.what = 7;
								message.obj = "本次支付的支付金额不对应";
								message.arg1 = 3;
							}
						} else {
							message.what = 7;
							message.obj = "下发数据校验出错";
							message.arg1 = 2;
						}
						break;
					case 5: // 第三方支付
						tradeId = jsonObject.getString("tradeid");
						// Third-party replies carry coin instead of tradeamount and are not
						// compared with FreePayment.payAmount; only the signature decides between
						// what 6 and 7.
						amount = jsonObject.getInt("coin");
						MainFrameActivity.notifyAddress = jsonObject.getString("thirdestr");
						MainFrameActivity.appId = jsonObject.getInt("appid");
						signKey = jsonObject.getString("sekey");
						parameters = new HashMap<String, String>();
						parameters.put("tradeid", tradeId);
						parameters.put("coin", String.valueOf(amount));
						parameters.put("thirdestr", MainFrameActivity.notifyAddress);
						parameters.put("appid", String.valueOf(MainFrameActivity.appId));
						parameters.put("code", String.valueOf(code));
						pass = PaymentDialogs.verifySign(parameters, signKey);
						if (pass) {
							message.what = 6;
						} else {
							message.what = 7;
							message.obj = "下发数据校验出错";
							message.arg1 = 2;
						}
						break;
					case 6: // 交易状态同步
						String returnedTradeId = jsonObject.getString("tradeid");
						FreePayment.balance = jsonObject.getInt("coinamount");
						amount = jsonObject.getInt("payamount");
						int createTrade = jsonObject.getInt("createtrade");
						int status = jsonObject.getInt("issuccess");
						signKey = jsonObject.getString("sekey");
						parameters = new HashMap<String, String>();
						parameters.put("tradeid", returnedTradeId);
						parameters.put("coinamount", String.valueOf(FreePayment.balance));
						parameters.put("payamount", String.valueOf(amount));
						parameters.put("createtrade", String.valueOf(createTrade));
						parameters.put("issuccess", String.valueOf(status));
						parameters.put("code", String.valueOf(code));
						pass = PaymentDialogs.verifySign(parameters, signKey);
						if (pass) {
							// Needs tradeId from an earlier action 3, 4 or 5; if it is still null
							// this throws and the outer catch reports a connection failure.
							// issuccess 1 gives 8, else createtrade 1 gives 10, else 9 with empty
							// text.
							if (tradeId.equals(returnedTradeId)) {
								if (1 == status) {
									message.what = 8;
								} else if (1 == createTrade) {
									// 交易已创建但尚未成功
									message.what = 10;
								} else {
									message.what = 9;
									message.obj = "";
								}
							} else {
								message.what = 9;
								message.obj = "本次支付的订单号不匹配";
								message.arg1 = 3;
							}
						} else {
							message.what = 9;
							message.obj = "下发数据校验出错";
							message.arg1 = 2;
						}
						break;
					default:
						break;
					}
				} else {
					// Non-1000 codes: 1200 during balance payment gives what 5 with arg1 4; 1012
					// and all other codes give the action's feedback value with arg1 1, differing
					// only in text.
					if (2 == action && 1200 == code) {
						// 余额支付时令牌交易验证码不符
						message.what = 5;
						message.obj = "令牌交易验证码不符";
						message.arg1 = 4;
					} else if (1012 == code) {
						message.what = feedback;
						message.obj = "交易代码已经创建";
						message.arg1 = 1;
					} else {
						message.what = feedback;
						message.obj = "服务器内部响应异常";
						message.arg1 = 1;
					}
				}
			} else {
				// A non-200 status is treated like a server error: the feedback value with arg1 1.
				message.what = feedback;
				message.obj = "服务器HTTP响应异常";
				message.arg1 = 1;
			}
		} catch (Exception e) {
			// 网络连接异常，需要给用户提示信息
			message.what = feedback;
			message.arg1 = 0;
			message.obj = "服务器连接失败，请检查网络是否正常。";
		}
		// 将服务器的处理结果交给FreePayment.handler，由其提示用户
		FreePayment.handler.sendMessage(message);
	}

}
