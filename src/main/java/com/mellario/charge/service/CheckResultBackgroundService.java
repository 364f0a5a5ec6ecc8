/*
 * Polls the payment backend for the final state of one charge and tells the user when it closes.
 * Each start intent is posted to a private HandlerThread, where the worker checks the charge. If
 * the charge is not settled yet, the worker posts the same intent and start id again, so polling
 * repeats until a check reports it is finished and stopSelf is called. A settled result is
 * broadcast and comes back through the service's own receiver, which shows a toast or, in close
 * mode, a status-bar notification. RESTART and CLOSE broadcasts switch close mode, and the start
 * time it records limits how long polling may continue.
 */
package com.mellario.charge.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mellario.charge.utils.MyLogger;
import com.mellario.pay.model.PaymentHistory;

import java.text.SimpleDateFormat;

public class CheckResultBackgroundService extends Service {

	private static final String CLASS_NAME = "[CheckResultBackgroundService]";
	
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;
	/**
	 * Chooses what onStartCommand returns; it stays false unless setIntentRedelivery is called, so
	 * by default a killed service is not restarted to redeliver its intents.
	 */
	private boolean mRedelivery;

	private boolean haveRegisterReceiver = false;
	/**
	 * Set by CLOSE_ACTION together with startTime; while it is true, polling ends once DURING_TIME
	 * has passed since that moment.
	 */
	private boolean isCloseMode = false;
	private BroadcastReceiver mbroadcastReceiver = null;
	private long startTime = 0;
	/**
	 * Counts exceptions from every check this instance makes, across all start intents; nothing
	 * here sets it back to zero.
	 */
	private int errorCount = 0;
	private RequestDataService requestDataService = null;
	
	public static final String CHARE_RESULT_NOTIFY = "charge_notify";
	public static final String CHARE_RESULT_NOTIFY_TAG = "charge_notify_tag";
	public static final String NOTIFY_CHARGE_RESULT_ACTION = "notify_charge_result_action";
	public static final String RESTART_ACTION = "start_action";
	public static final String CLOSE_ACTION = "close_action";
	public static final String CHARE_RESULT_NOTIFY_ACTION = "mellario_charge_result";
	
	public static final long CHECK_TIME_OFFSET = 30*1000; //30 seconds
	public static final long DURING_TIME = 30*60*1000; // 30 min
	public static final long MAX_ERROR_COUNT = 3;
	
	private String mName = "CheckResultBackgroundService"; // service name

	public void setIntentRedelivery(boolean enabled) {
		mRedelivery = enabled;
	}

	private void myInitData() {
		MyLogger.info(CLASS_NAME+"haveRegisterReceiver is " + haveRegisterReceiver);

		// The flag makes repeated calls register the receiver only once; onDestroy clears it after
		// unregistering.
		if(!haveRegisterReceiver){
			MyLogger.info(CLASS_NAME+"RegisterReceiver");
			haveRegisterReceiver = true;
			mbroadcastReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(RESTART_ACTION);
			intentFilter.addAction(CLOSE_ACTION);
			intentFilter.addAction(NOTIFY_CHARGE_RESULT_ACTION);
			
			// Not exported (the flag exists from API 33): only this app's broadcasts reach the receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mbroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mbroadcastReceiver, intentFilter);
			}
			// Reads the static account fields and pay client that
			// RequestDataService.initAccessPoint set on any instance; this service does not call
			// it itself.
			requestDataService = new RequestDataService();
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		myInitData();
		HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);	
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Queues the intent with its start id for the worker thread; the handler also calls this
		// to requeue an unfinished check behind any newer messages.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Quitting the looper drops messages still queued, so pending re-checks end with the
		// service; removing the receiver stops close and result broadcasts from reaching this
		// instance.
		mServiceLooper.quit();
		unregisterReceiver(mbroadcastReceiver);
		haveRegisterReceiver = false;
		MyLogger.info(CLASS_NAME+"unregisterReceiver");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			// stopSelf(startId) stops the service only if no newer start has arrived since this
			// id, so with overlapping charges the service keeps running while later intents are
			// still being polled.
			if(onHandleIntent((Intent) msg.obj)){
				MyLogger.info(CLASS_NAME+"stopSelf");	
				stopSelf(msg.arg1);
			}else{
				onStart((Intent) msg.obj, msg.arg1);
				MyLogger.info(CLASS_NAME+"reonStart");
			}
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			MyLogger.info(CLASS_NAME+"get Broadcast " + intent.getAction());

			// RESTART clears the close-mode clock so polling has no time limit; CLOSE stamps the
			// current time, which starts the 30-minute limit checked in onHandleIntent.
			if(intent.getAction().equals(RESTART_ACTION)) {
				startTime = 0;
				isCloseMode = false;
			}else if(intent.getAction().equals(CLOSE_ACTION)){
				startTime = System.currentTimeMillis();
				isCloseMode = true;
			}else if(intent.getAction().equals(NOTIFY_CHARGE_RESULT_ACTION)){
				// The result broadcast sent by checkChargeResult arrives here on the main thread,
				// where a toast or notification can be shown.
				myOnReceive(context,intent);
			}
			
			return;
		}
	}
	
	private boolean checkChargeResult(Intent intent){
		boolean isFinish = true;
		//get charge result
		try {
			String skyChargeId = intent.getStringExtra("sky_charge_id_type");
			PaymentHistory paymentHistory = requestDataService.queryHistoryBySkyChargeId(skyChargeId);
			
			// The charge counts as finished only when a record exists, is closed and has message
			// code 0; otherwise the else branch sleeps 30 s on the worker thread before returning
			// false, which spaces requeued checks about 30 s apart.
			if(paymentHistory!=null&&paymentHistory.isClosed()&&paymentHistory.getMsgCode()==0){
				//notify charge result
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle(); 
				bundle.putSerializable("payment_history_type", paymentHistory);
				mIntent.putExtras(bundle);
				mIntent.setAction(NOTIFY_CHARGE_RESULT_ACTION);
				sendBroadcast(mIntent);
			}else{
				//query again 
				isFinish = false;
				// sleep 30 s to query again
				Thread.sleep(CHECK_TIME_OFFSET);
			}
 
		} catch (Exception e) {
			// An exception retries at once, with no sleep, until the count reaches three; e.g.
			// failures one to three raise errorCount to 3 and retry, and the fourth failure
			// returns true and stops polling.
			isFinish = false;
			MyLogger.error(CLASS_NAME+"check result background failed!!!", e);
			if(errorCount>=MAX_ERROR_COUNT){
				isFinish = true;
			}else{
				errorCount++;
			}
		}
		
		return isFinish;
	}
	
	private boolean onHandleIntent(Intent intent) {
		
		boolean isFinish = true;
		// In close mode, with CLOSE received at time T, any check at T + 1,800,000 ms or later
		// returns true without querying; outside close mode startTime is 0 and only
		// checkChargeResult decides.
		if(isCloseMode&&(System.currentTimeMillis()-startTime>=DURING_TIME)){
			isFinish = true;
		}else{
			MyLogger.info(CLASS_NAME+"isCloseMode is "+isCloseMode+
					" hava spend time = "+(System.currentTimeMillis()-startTime));
			
			isFinish = checkChargeResult(intent);
		}
		
		return isFinish;
	}

	private void showNotification(Context context, String content, Intent intent) {
		Intent mIntent = new Intent();
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification notification = new Notification.Builder(context)
        		.setSmallIcon(android.R.drawable.ic_menu_call)
        		.setTicker("有新的充值结果").setWhen(System.currentTimeMillis())
        		.setContentTitle("充值结果").setContentText(content)
        		.setContentIntent(pIntent).getNotification();
        
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cast applies to the long before dividing and keeps its low 32 bits, so the id falls
        // in -99..99; e.g. an int value of 123456789 gives 1234567, then 67. Ids repeat, and a new
        // notification whose id is still shown replaces the old one.
        int cudr_num = (int)System.currentTimeMillis()/100%100;
		mNotificationManager.notify(cudr_num, notification);
	}
	
	public void myOnReceive(Context context, Intent intent) {
		//get intent info
		PaymentHistory paymentHistory = (PaymentHistory)intent.getSerializableExtra("payment_history_type");
		
		//update status info
		if(paymentHistory==null){
			MyLogger.error(CLASS_NAME+"NotifyBroadcastReceiver error paymentHistory is null");
		}else{
			// The pattern ends with a space so the date stays separated from the text that follows
			// it.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");	//设置日期格式
			String content = "您于"+sdf.format(paymentHistory.getCreateTime())+
					"使用"+paymentHistory.getPayType()+"充值。"+paymentHistory.getStatus();
			
			// The real amount is appended only for status code 4 and a non-zero amount, divided by
			// 100 as a float, so 1050 is appended as 10.5 before the currency unit.
			if(paymentHistory.getStatusCode()==4&&paymentHistory.getRealAmount()!=0){
				content += paymentHistory.getRealAmount()/100.0f + "元";
			}
			
			// Close mode shows a status-bar notification; otherwise a long toast is shown.
			if(isCloseMode){
				showNotification(context, content, intent);
			}else{
				//notify
				Toast.makeText(context, content, Toast.LENGTH_LONG).show();	
			}
		}
	}
}
