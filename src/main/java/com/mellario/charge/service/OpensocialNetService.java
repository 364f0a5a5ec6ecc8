/*
 * Runs pay requests off the calling thread and returns each answer as a broadcast sent through the
 * owning activity. When no request is pending, startService starts a HandlerThread, then counts
 * the request and posts the intent. The worker reads the reply action and request type from the
 * intent, calls a fresh RequestDataService and sends the result under that action. After each
 * message the worker lowers the count and quits the looper at zero, so the next start creates a
 * new thread. Requests are handled one at a time in the order they were posted.
 */
package com.mellario.charge.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.mellario.charge.utils.MyLogger;
import com.mellario.pay.model.CardInfoMenu;
import com.mellario.pay.model.CardOrder;
import com.mellario.pay.model.CardResult;
import com.mellario.pay.model.Grid;
import com.mellario.pay.model.MainMenu;
import com.mellario.pay.model.MyMenu;
import com.mellario.pay.model.PaymentHistory;

import java.util.ArrayList;

public class OpensocialNetService {
	/**
	 * tag for intent data transfer
	 */
	public static final String ACTION_TAG = "action_tag";
	public static final String RESULT_TAG = "result_tag";
	public static final String CHARGE_ORDER_TAG = "charge_order_tag";
	public static final String REQUEST_TYPE_TAG = "request_type_tag";
	public static final String MSGCODE_TYPE_TAG = "msg_code_tag";
	
	public static final int REQUEST_TYPE_GET_MAIN_MENU = 1000;
	public static final int REQUEST_TYPE_GET_GRID_DATA = 1001;
	public static final int REQUEST_TYPE_SUBMIT_CHARGE = 1002;
	public static final int REQUEST_TYPE_QUERY_HISTORY_BY_SKYCHARGEID = 1003;
	public static final int REQUEST_TYPE_QUERY_HISTORY_BY_SKYID = 1004;
	private static final String CLASS_NAME = "[OpensocialNetService]";
	
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;
	private String mName; // service name
	/**
	 * Set from ACTION_TAG at the start of each request; only the worker thread reads it, and only
	 * while handling that request.
	 */
	private String actionString = null; // notify broadcast name
	private RequestDataService requestDataService = null;
	private Activity mActivity = null;
	/**
	 * Counts requests that are queued or in progress; it changes only while this object's lock is
	 * held.
	 */
	private volatile int requestCount;
	
	public OpensocialNetService(Activity activity) {
		mActivity  =activity;
		mName = "OpensocialNetService";
	}
	
	public void getMainMenu() {
		Intent intent = new Intent();

		// If the request fails, the broadcast is still sent, just without the menu extra, so
		// receivers must cope with a missing value.
		try {
			MainMenu mainMenu = requestDataService.getIndexMenu();
			Bundle bundle = new Bundle(); 
			bundle.putSerializable("mainMenuType", mainMenu);
			intent.putExtras(bundle);

		} catch (Exception e) {
			MyLogger.error(CLASS_NAME+"request main menu failed!!!", e);
		}
		
		intent.setAction(actionString);
		mActivity.sendBroadcast(intent);
	}

	public void getGridData(Intent intent) {
		Intent mIntent = new Intent();
		try {
			Grid grid = (Grid)intent.getSerializableExtra("grid_type");
			// A missing grid extra, or a menu that is not a CardInfoMenu, throws inside the try,
			// so the reply goes out with neither the menu nor MSGCODE_TYPE_TAG.
			MyMenu myMenu = requestDataService.getGridDataInfo(grid.getGridType(),grid.getData());
			Bundle bundle = new Bundle(); 
			bundle.putSerializable("CardInfoMenuType", (CardInfoMenu)myMenu);
			mIntent.putExtras(bundle);
			mIntent.putExtra(MSGCODE_TYPE_TAG, myMenu.getMsgCode());
		} catch (Exception e) {
			MyLogger.error(CLASS_NAME+"request grid data failed!!!", e);
		}
		mIntent.setAction(actionString);
		mActivity.sendBroadcast(mIntent);
	}
	
	public void submitCharge(Intent intent) {
		Intent mIntent = new Intent();
		try {
			CardOrder cardOrder = (CardOrder)intent.getSerializableExtra("card_order_type");
			CardResult cardResult = requestDataService.submitCharge(cardOrder);
			
			Bundle bundle = new Bundle(); 
			bundle.putSerializable("card_result_type", cardResult);
			mIntent.putExtras(bundle);
		} catch (Exception e) {
			MyLogger.error(CLASS_NAME+"request submit charge failed!!!", e);
		}
		mIntent.setAction(actionString);
		mActivity.sendBroadcast(mIntent);
	}
	
	private void getHistoryBySkyChargeId(Intent intent){
		Intent mIntent = new Intent();
		try {
			String skyChargeId = intent.getStringExtra("sky_charge_id_type");
			MyLogger.info(CLASS_NAME+"getHistoryBySkyChargeId skyChargeId is " + skyChargeId);
			
			// A null result is still put in the bundle, so receivers find the key with no record
			// behind it.
			PaymentHistory paymentHistory = requestDataService.queryHistoryBySkyChargeId(skyChargeId);
			MyLogger.info(CLASS_NAME+"getHistoryBySkyChargeId paymentHistory is " + paymentHistory);
			
			Bundle bundle = new Bundle(); 
			bundle.putSerializable("payment_history_type", paymentHistory);
			mIntent.putExtras(bundle);
		} catch (Exception e) {
			MyLogger.error(CLASS_NAME+"request submit charge failed!!!", e);
		}
		mIntent.setAction(actionString);
		mActivity.sendBroadcast(mIntent);
	}
	
	private void getHistoryBySkyId(Intent intent){
		Intent mIntent = new Intent();
		try {
			String skyId = intent.getStringExtra("sky_id_tag");
			// Paging values are sent on as decimal strings, e.g. 20 becomes "20", and
			// RequestDataService parses them back; missing extras become 0.
			String start_index = intent.getIntExtra("start_index_tag", 0)+"";
			String items_perpage = intent.getIntExtra("items_perpage_tag", 0)+"";
			int days = intent.getIntExtra("days_tag", 0);
			ArrayList<PaymentHistory> paymentHistoryList = 
					requestDataService.queryHistoryBySkyId(skyId, days, start_index, items_perpage);
			
			Bundle bundle = new Bundle(); 
			bundle.putSerializable("payment_history_list_type", paymentHistoryList);
			mIntent.putExtras(bundle);
		} catch (Exception e) {
			MyLogger.error(CLASS_NAME+"request submit charge failed!!!", e);
		}
		mIntent.setAction(actionString);
		mActivity.sendBroadcast(mIntent);
	}

	protected void onHandleIntent(Intent intent) {
		// Read before dispatch because every handler broadcasts under this action; the new
		// RequestDataService created for each request still shares the static account state.
		actionString = intent.getStringExtra(ACTION_TAG);
		requestDataService = new RequestDataService();
		int requestType = intent.getIntExtra(REQUEST_TYPE_TAG, 0);
		switch (requestType) {
		case REQUEST_TYPE_GET_GRID_DATA:
			getGridData(intent);
			break;
		case REQUEST_TYPE_GET_MAIN_MENU:
			getMainMenu();
			break;
		case REQUEST_TYPE_SUBMIT_CHARGE:
			submitCharge(intent);
			break;
		case REQUEST_TYPE_QUERY_HISTORY_BY_SKYCHARGEID:
			getHistoryBySkyChargeId(intent);
			break;	
		case REQUEST_TYPE_QUERY_HISTORY_BY_SKYID:
			getHistoryBySkyId(intent);
			break;	
		// An unknown or missing type (default 0) sends no broadcast, but the request is still
		// counted down.
		default:
			break;
		}
	}
	public void onCreate() {
		// A new thread is created each time the count rises from zero, because the previous looper
		// was quit when the count reached zero.
		HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);	
	}

	public void onStart(Intent intent) {
		Message msg = mServiceHandler.obtainMessage();
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
	}
	
	// Synchronized with the worker's count-down below, so a start never lands on a looper that quits.
	public synchronized int startService(Intent intent) {
		// Only the first request of a batch starts a thread, and onCreate has to run before
		// onStart uses mServiceHandler.
		if(requestCount == 0){
			onCreate();
			MyLogger.info(CLASS_NAME+"onCreate requestCount = " + requestCount);
		}
		
		requestCount++;
		onStart(intent);
		
		return 0;
	}

	public void onDestroy() {
		mServiceLooper.quit();
		MyLogger.info(CLASS_NAME+"onDestroy");
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Handles the request first, then counts down under the same lock that startService
			// takes; the looper quits only when the count reaches zero, and each queued message
			// adds one to the count, so nothing is still waiting at that point.
			onHandleIntent((Intent) msg.obj);
			synchronized (OpensocialNetService.this) {
				requestCount--;
				if(requestCount == 0){
					onDestroy();
				}
			}
		}
	}
}
