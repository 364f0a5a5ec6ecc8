/*
 * Shows the payment channels parsed from PaymentApi.payChannel in a two-column grid. A tap turns
 * the grid position into a channel code, shows a wait dialog and starts a PaymentApi request, or,
 * for code 3, opens a signed URL in the browser. When PaymentMessageHandler later gets message 6,
 * it calls runPayAction with selectedChannel to launch that channel's payment. Static fields are
 * shared with PaymentMessageHandler, so onCreate must set currentActivity and balanceText before
 * those messages arrive. exitWithCode delivers the outcome through FreePayment.deliverResult and
 * finishes the activity.
 */
package com.mellario.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.charge.activity.EnterChargeCenter;
import com.mellario.pay.sdk.SkyPayServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class MainFrameActivity extends Activity {
	/**
	 * Request string handed to the channel-1 call in runPayAction; this class only reads it.
	 */
	protected static String payRequest = "";
	/**
	 * Order id passed to paymentServer.pay when channel 0 runs.
	 */
	protected static String orderId = "";
	/**
	 * When null or empty, channel 2 picks one of two built-in notify addresses based on
	 * FreePayment.payAmount.
	 */
	protected static String notifyAddress = "";
	/**
	 * Set in onCreate and cleared by exitWithCode; the static methods build every dialog and view
	 * on it.
	 */
	protected static Activity currentActivity = null;
	/**
	 * Created in runPayAction case 0 and released by PayResultHandler; onPause and onResume
	 * forward to it only while it is non-null.
	 */
	private static SkyPayServer paymentServer = null;
	private static AlertDialog progressDialog = null;
	/**
	 * Holds a channel code (0–3), not a grid position; onChannelSelected sets it, and runPayAction
	 * (through message 6) and onResume read it.
	 */
	protected static int selectedChannel = 0;
	/**
	 * Created in onCreate and reseeded with the clock each time channel 3 builds its URL.
	 */
	private static Random random = null;
	protected static int appId = 0;
	/**
	 * Set when channel 2 launches the charge activity, so that onResume can tell the user has come
	 * back from it; exitWithCode and message 8 reset it.
	 */
	protected static boolean chargeStarted = false;
	/**
	 * Created only in the grid branch of onCreate; PaymentMessageHandler updates it on message 8.
	 */
	protected static TextView balanceText = null;
	/**
	 * The fully qualified name selects the package-level PayResultHandler class, not the nested
	 * one below; it goes to the channel-1 call.
	 */
	private static Handler resultHandler = new com.mellario.free.PayResultHandler();
	private ChannelAdapter channelAdapter = null;
	/**
	 * One map per shown channel, with "title" and "img" keys, indexed by grid position.
	 */
	private List channels = null;

	/**
	 * Receives the channel-0 result from the SkyPayServer set up in runPayAction.
	 */
	static final class PayResultHandler extends Handler {
		private PayResultHandler() {
			
		}
		
		@Override
		public final void handleMessage(Message msg) {
			// The progress dialog and the server are released before the result is read, so both
			// are gone whatever the outcome.
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			paymentServer.onDestroy(true);
			paymentServer = null;
			String info = (String) msg.obj;
			// Only what 1000 is parsed; any other code just closes the dialog and the server.
			switch (msg.what) {
			case 1000: {
				Map map = new HashMap();
				// Splitting on either "&" or "=" yields alternating keys and values, e.g.
				// "msg_code=100&pay_status=100" gives four fields and two map entries; the text
				// must therefore hold an even number of fields.
				String[] resultFields = info.split("&|=");
				for (int i = 0; i < resultFields.length; i += 2) {
					map.put(resultFields[i], resultFields[i + 1]);
				}

				// Success is delivered only when both msg_code and pay_status are 100; any other
				// result leaves the activity open with no result delivered.
				if (Integer.parseInt((String) map.get("msg_code")) == 100) {
					if ((Integer.parseInt((String) map.get("pay_status"))) == 100) {
						MainFrameActivity.exitWithCode(FreePayment.FREE_PAYMENT_RESULT_SUCCESS);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Turns the bar-separated codes in PaymentApi.payChannel into display maps and rewrites
	 * payChannel to hold only the codes 0–3, in their order. Grid position i then matches the i-th
	 * code, which onChannelSelected relies on. Example: "0|5|2" yields two maps, and payChannel
	 * becomes "0|2". A non-numeric code throws NumberFormatException. At least one known code is
	 * needed, because trimming the trailing bar of an empty buffer throws.
	 */
	private static List buildChannelList() {
		String[] channelCodes = PaymentApi.payChannel.split("\\|");
		List list = new ArrayList();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < channelCodes.length; i++)
			switch (Integer.parseInt(channelCodes[i])) {
			default:
				break;
			case 0: {
				Map map = new HashMap();
				map.put("title", "短信");
				map.put("img", "smsIcon");
				list.add(map);
				buffer.append("0|");
			}
				break;
			case 1: {
				Map map2 = new HashMap();
				map2.put("title", "支付宝");
				map2.put("img", "alipayIcon");
				list.add(map2);
				buffer.append("1|");
			}
				break;
			case 2: {
				Map map3 = new HashMap();
				map3.put("title", "指易付");
				map3.put("img", "skypayIcon");
				list.add(map3);
				buffer.append("2|");
			}
				break;
			case 3: {
				Map map4 = new HashMap();
				map4.put("title", "免费获取令牌");
				map4.put("img", "advIcon");
				list.add(map4);
				buffer.append("3|");
			}
			}
		// Drops the trailing bar appended after the last known code.
		buffer.deleteCharAt(buffer.length() - 1);
		PaymentApi.payChannel = buffer.toString();
		return list;
	}

	final class ChannelItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public final void onItemClick(AdapterView parent, View view, int position, long id) {
			// Passes the grid position; onChannelSelected maps it to a channel code.
			MainFrameActivity.this.onChannelSelected(position);
		}
	}

	/**
	 * Its count comes from the rewritten payChannel, so it equals channels.size(); getItem and
	 * getItemId both return the position itself.
	 */
	final class ChannelAdapter extends BaseAdapter {
		private int count = 0;

		public ChannelAdapter(int count) {
			super();
			this.count = count;
		}

		@Override
		public final int getCount() {
			return count;
		}

		@Override
		public final Object getItem(int i) {
			return i;
		}

		@Override
		public final long getItemId(int i) {
			return i;
		}

		@Override
		public final View getView(int i, View convertView, ViewGroup parent) {
			// Builds a new icon-over-label view on every call and ignores convertView.
			Map map = (Map) channels.get(i);
			LinearLayout linearlayout = new LinearLayout(currentActivity);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			linearlayout.setGravity(Gravity.CENTER);
			ImageView imageview = new ImageView(currentActivity);
			// Sizes are multiplied by FreePayment.scale and truncated, e.g. scale 1.5 gives 3 ×
			// 1.5 = 4.5, so 4 px padding.
			imageview.setPadding(0, (int) (3F * FreePayment.scale), 0, (int) (3F * FreePayment.scale));
			Bitmap bitmap = PaymentDialogs.loadBitmap(currentActivity, (String) map.get("img"));
			imageview.setImageBitmap(bitmap);
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparams.setMargins(0, 10, 0, 0);
			linearlayout.addView(imageview, layoutparams);
			TextView textview = new TextView(currentActivity);
			textview.setText((String) map.get("title"));
			textview.setTextColor(Color.BLACK);
			textview.setGravity(Gravity.CENTER);
			// Pixel text size, e.g. 15 × 1.5 = 22.5 px at scale 1.5.
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15F * FreePayment.scale);
			linearlayout.addView(textview);
			return linearlayout;
		}

		@Override
		public final void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Launches the payment for a channel code once PaymentMessageHandler has the trade info
	 * (message 6); codes other than 0, 1 and 2 do nothing.
	 */
	protected static void runPayAction(int action) {
		switch (action) {
		default:
			break;
		case 0:
			// Channel 0: the nested handler gets the server's result, then closes the dialog built
			// here and releases the server.
			PayResultHandler handler = new PayResultHandler();
			paymentServer = SkyPayServer.getInstance();
			paymentServer.init(handler);

			// The tip text and the two hidden buttons built below are handed to paymentServer.pay,
			// which can then drive them.
			progressDialog = new AlertDialog.Builder(currentActivity).create();

			LinearLayout layout = new LinearLayout(currentActivity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundDrawable(new BitmapDrawable(PaymentDialogs.loadBitmap(currentActivity, "dialogBG")));

			LinearLayout childLayout = new LinearLayout(currentActivity);
			childLayout.setOrientation(LinearLayout.HORIZONTAL);

			ImageView imageView = new ImageView(currentActivity);
			imageView.setImageBitmap(PaymentDialogs.loadBitmap(currentActivity,	"infoIcon"));
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageParams.setMargins(20, 10, 0, 10);
			childLayout.addView(imageView, imageParams);

			TextView titleView = new TextView(currentActivity);
			titleView.setText("短信直付");
			titleView.setTextColor(0xff000000);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18F * FreePayment.scale);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleParams.setMargins(10, 10, 0, 10);
			childLayout.addView(titleView, titleParams);
			layout.addView(childLayout);

			ImageView sepLine = new ImageView(currentActivity);
			sepLine.setBackgroundDrawable(new BitmapDrawable(PaymentDialogs.loadBitmap(currentActivity, "sepLine")));
			// Width is 322 × scale / 1.5, e.g. exactly 322 px at scale 1.5.
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					(int) (322F * FreePayment.scale / 1.5D),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lineParams.gravity = Gravity.CENTER;
			lineParams.setMargins(2, 2, 2, 2);
			layout.addView(sepLine, lineParams);

			TextView tipView = new TextView(currentActivity);
			tipView.setText("启动中…");
			tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FreePayment.scale * 18F);
			tipView.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			viewParams.gravity = Gravity.CENTER;
			viewParams.setMargins(5, 5, 5, 5);
			layout.addView(tipView, viewParams);

			PaymentDialogs.PressStateListener smsListener = new PaymentDialogs.PressStateListener(currentActivity, "btnNormal","btnClick");
			LinearLayout btnContainer = new LinearLayout(currentActivity);
			btnContainer.setOrientation(LinearLayout.HORIZONTAL);
			btnContainer.setGravity(Gravity.CENTER);

			Button okButton = new Button(currentActivity);
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, FreePayment.scale * 18F);
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnParams.setMargins(5, 5, 5, 5);
			okButton.setOnFocusChangeListener(smsListener);
			okButton.setOnTouchListener(smsListener);
			okButton.setBackgroundDrawable(new BitmapDrawable(PaymentDialogs.loadBitmap(currentActivity, "btnNormal")));
			btnContainer.addView(okButton, btnParams);

			Button cancelButton = new Button(currentActivity);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, FreePayment.scale * 18F);
			cancelButton.setOnFocusChangeListener(smsListener);
			cancelButton.setOnTouchListener(smsListener);
			cancelButton.setBackgroundDrawable(new BitmapDrawable(PaymentDialogs.loadBitmap(currentActivity, "btnNormal")));
			btnContainer.addView(cancelButton, btnParams);

			// Both buttons start hidden; only the tip text shows at first.
			okButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);

			layout.addView(btnContainer);
			// Not cancelable, so the dialog stays up until PayResultHandler dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();

			LinearLayout.LayoutParams windowParams = new LinearLayout.LayoutParams(
					(int) (457F * FreePayment.scale / 1.5D),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The layout is set after show(), because show() installs the alert dialog's own
			// content, which would otherwise replace this layout.
			progressDialog.getWindow().setContentView(layout, windowParams);
			paymentServer.pay(currentActivity, orderId, tipView, okButton,cancelButton);
			break;
		case 1:
			// Channel 1: the wait dialog is shown only when both calls return true; an exception
			// from the second is shown as a toast and the activity stays open.
			if (new com.a.a.b(currentActivity).a()) {
				try {
					if (new com.a.a.g().a(payRequest, resultHandler, 1, currentActivity)) {
						PaymentDialogs.showWaitDialog(currentActivity,"正在支付…", false);
					}
				} catch (Exception e) {
					Toast.makeText(currentActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 2:
			// Set before launching, so that onResume, on return from the charge activity, asks for
			// the charge result.
			chargeStarted = true;
			Intent intent = new Intent(currentActivity,EnterChargeCenter.class);
			Bundle bundle = new Bundle();
			bundle.putString("merchantId_tag", "YOUR_MERCHANT_ID");
			bundle.putString("merchantPwd_tag", "YOUR_MERCHANT_PASSWORD");
			bundle.putString("sky_id_tag", "0");
			bundle.putString("orderId_tag", PaymentApi.tradeId);
			bundle.putString("productName_tag", "令牌");
			bundle.putInt("appId_tag", appId);
			// Hint with the user id and token balance, at a rate of 1 yuan to 100 tokens.
			bundle.putString("appHint_tag", "用户名：" + PaymentDialogs.mid+ "；令牌余额：" + FreePayment.balance + "；1元=100令牌");
			bundle.putString("token_tag", "0");
			// An explicit notifyAddress wins; otherwise a zero payAmount (balance-only charge)
			// selects the first built-in address and a positive one the second.
			if ((notifyAddress == null) || (notifyAddress.equals(""))) {
				if (FreePayment.payAmount == 0) {
					bundle.putString("notify_address_tag",
							"http://pay.vendor.example/thirdnotify");
				} else {
					bundle.putString(
							"notify_address_tag",
							"http://currency.vendor.example/wap/recharge/cardresultsync");
				}
			} else {
				bundle.putString("notify_address_tag", notifyAddress);
			}
			bundle.putInt("protal_id_tag", 1);
			intent.putExtra("bundle_name", bundle);
			currentActivity.startActivity(intent);
		}
	}

	/**
	 * Shared exit path, also used by onCreate when there is no order; later uses of
	 * currentActivity expect a fresh onCreate.
	 */
	static void exitWithCode(int code) {
		chargeStarted = false;
		FreePayment.deliverResult(code);
		currentActivity.finish();
		currentActivity = null;
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Locks the requested orientation to whichever one the device reported.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Position i indexes the codes in payChannel, e.g. payChannel "0|2" and i = 1 give code 2 and
	 * request 5. Codes 0–2 show a wait dialog and start requests 3, 4 and 5; their reply arrives
	 * as message 6, which calls runPayAction. Code 3 opens the ad wall in the browser instead.
	 */
	protected final void onChannelSelected(int i) {
		selectedChannel = Integer
				.parseInt(PaymentApi.payChannel.split("\\|")[i]);
		// Stored on the order as well, so the code travels with FreePayment.orderInfo.
		FreePayment.orderInfo.channel = selectedChannel;
		switch (selectedChannel) {
		case 0:
			PaymentDialogs.showWaitDialog(this, "正在获取交易信息…", false);
			PaymentApi.startRequest(3);
			break;
		case 1:
			PaymentDialogs.showWaitDialog(this, "正在获取交易信息…", false);
			PaymentApi.startRequest(4);
			break;
		case 2:
			PaymentDialogs.showWaitDialog(this, "正在获取交易信息…", false);
			PaymentApi.startRequest(5);
			break;
		case 3: 
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// The clock-seeded random number in "def" makes each URL, and so each signature,
			// differ.
			random.setSeed(System.currentTimeMillis());
			String query = "?appid=" + PaymentDialogs.appInfo.appID + "&pappid="
					+ PaymentDialogs.appInfo.parentAppID + "&chnid="
					+ PaymentDialogs.appInfo.chnID + "&mid=" + PaymentDialogs.mid
					+ "&def=" + random.nextInt();
			// The signature is the MD5 hex of the query with the key appended; only the signature,
			// not the key, is added to the URL.
			String sign = PaymentDialogs.md5Hex(query,"&key=YOUR_SIGN_KEY");
			query = String.valueOf(query) + "&sign=" + sign;
			intent.setData(Uri.parse("http://" + PaymentApi.adsHost+ "/wap/adwall" + query));
			// An explicit component for the stock browser; startActivity throws
			// ActivityNotFoundException when that activity does not exist.
			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
			startActivity(intent);
		}
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation through a dialog; the method returns false for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			PaymentDialogs.showDialog(this, "提示", "退出支付系统？", "确定",
					new ExitPaymentListener(this), "取消", null, false);
			break;
		}
		return false;
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Set before the order check, because exitWithCode finishes and clears currentActivity.
		currentActivity = this;
		if (FreePayment.orderInfo == null) {
			exitWithCode(FreePayment.FREE_PAYMENT_RESULT_FAIL);
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		random = new Random();
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		// Runs before the length test below, because it rewrites payChannel.
		channels = buildChannelList();
		// Length above 1 means at least two codes, e.g. "0|2"; with a single code such as "0", no
		// grid is built and that channel is chosen at once.
		if (PaymentApi.payChannel.length() > 1) {
			LinearLayout linearlayout = new LinearLayout(this);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			linearlayout.setBackgroundColor(Color.rgb(231, 229, 232));
			LinearLayout linearlayout2 = new LinearLayout(this);
			linearlayout2.setOrientation(LinearLayout.HORIZONTAL);
			linearlayout2.setBackgroundDrawable(new BitmapDrawable(PaymentDialogs.loadBitmap(this, "titleBar")));
			linearlayout2.setGravity(Gravity.RIGHT);
			linearlayout.addView(linearlayout2);

			PaymentDialogs.PressStateListener pressstatelistener = new PaymentDialogs.PressStateListener(
					currentActivity, "returnBtnNormal", "returnBtnClick");
			Button button = new Button(this);
			button.setOnFocusChangeListener(pressstatelistener);
			button.setOnTouchListener(pressstatelistener);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15F * FreePayment.scale);
			button.setText("返回");
			button.setTextColor(Color.WHITE);
			button.setOnClickListener(new ExitPromptListener(this));
			button.setBackgroundDrawable(new BitmapDrawable(PaymentDialogs.loadBitmap(this, "returnBtnNormal")));
			android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparams.gravity = Gravity.CENTER;
			layoutparams.setMargins(5, 5, 5, 5);
			linearlayout2.addView(button, layoutparams);
			LinearLayout linearlayout3 = new LinearLayout(this);
			linearlayout3.setOrientation(LinearLayout.VERTICAL);
			android.widget.LinearLayout.LayoutParams layoutparams3 = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparams3.setMargins(5, 10, 5, 5);
			linearlayout3.setBackgroundDrawable(new BitmapDrawable(PaymentDialogs.loadBitmap(this, "infoBG")));
			linearlayout.addView(linearlayout3, layoutparams3);
			balanceText = new TextView(this);
			balanceText.setText("您的账户剩余：" + FreePayment.balance + "令牌");
			balanceText.setTextColor(Color.BLACK);
			balanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16F * FreePayment.scale);
			android.widget.LinearLayout.LayoutParams layoutparams5 = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparams5.weight = 1.0F;
			linearlayout3.addView(balanceText, layoutparams5);

			TextView textview1 = new TextView(this);
			textview1.setText("本次需支付：" + FreePayment.payAmount
					+ "令牌，1元人民币=100令牌");
			textview1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16F * FreePayment.scale);
			textview1.setTextColor(Color.BLACK);
			android.widget.LinearLayout.LayoutParams layoutparams6 = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparams6.weight = 1.0F;
			linearlayout3.addView(textview1, layoutparams6);
			LinearLayout linearlayout4 = new LinearLayout(this);
			linearlayout4.setBackgroundDrawable(new BitmapDrawable(PaymentDialogs.loadBitmap(this, "channelBG")));
			GridView gridview = new GridView(this);
			// Counting the rewritten payChannel keeps the adapter in step with channels.
			channelAdapter = new ChannelAdapter(PaymentApi.payChannel.split("\\|").length);
			gridview.setAdapter(channelAdapter);
			gridview.setOnItemClickListener(new ChannelItemClickListener());
			gridview.setHorizontalSpacing(5);
			gridview.setVerticalSpacing(5);
			gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			// Two columns, so, for example, four channels fill two rows.
			gridview.setNumColumns(2);
			gridview.setGravity(Gravity.CENTER);
			linearlayout4.addView(gridview);
			LinearLayout.LayoutParams layoutparams7 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutparams7.setMargins(5, 5, 5, 10);
			linearlayout.addView(linearlayout4, layoutparams7);
			setContentView(linearlayout);
		} else {
			onChannelSelected(0);
		}
	}
	
	@Override
	protected final void onPause() {
		super.onPause();
		// Forwards lifecycle events only while a channel-0 payment is in progress.
		if (paymentServer != null) {
			paymentServer.onPause();
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
		if (paymentServer != null) {
			paymentServer.onResume();
		}
		// On return from the channel-2 charge activity: the grid flow requests result 6 and shows
		// a waiting dialog; the single-channel flow exits with FREE_PAYMENT_RESULT_WAIT.
		if (chargeStarted && selectedChannel == 2) {
			if (PaymentApi.payChannel.length() > 1) {
				PaymentApi.startRequest(6);
				PaymentDialogs.showDialog(currentActivity, "提示", "等待服务端充值结果通知…",
						"取消", new PaymentFlagListener(this), null, null, false);
			} else {
				exitWithCode(FreePayment.FREE_PAYMENT_RESULT_WAIT);
			}
		}
	}
}
