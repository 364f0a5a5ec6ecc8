/*
 * Shows the result screen after a charge is submitted: a title, a success icon, a tip text and a
 * row with two buttons, all built in code and set as the content of a host Activity. onCreate
 * reads the card menu and card result from GlobalInfo, builds the views, wires the buttons,
 * broadcasts "start_action" and starts CheckResultBackgroundService with the charge id. The
 * check-result button registers a receiver, shows a waiting dialog and sends a query through
 * OpensocialNetService. The receiver replaces the waiting dialog with a success or error dialog.
 * The exit button and the back key broadcast "close_action" and finish the host.
 */
package com.mellario.charge.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.charge.models.ActivityBaseFun;
import com.mellario.charge.models.GlobalInfo;
import com.mellario.charge.res.MyRes;
import com.mellario.charge.service.CheckResultBackgroundService;
import com.mellario.charge.service.OpensocialNetService;
import com.mellario.charge.utils.CreateDialog;
import com.mellario.charge.utils.MyLogger;
import com.mellario.charge.utils.SetCtrlBackgroundListener;
import com.mellario.pay.model.CardInfoMenu;
import com.mellario.pay.model.CardResult;
import com.mellario.pay.model.PaymentHistory;

/**
 * Works through a host Activity passed in rather than acting as one, so every view, dialog,
 * broadcast, receiver and service call goes through mActivity.
 */
public class SubmitSuccessActivity extends ActivityBaseFun
{

	private Activity							mActivity					= null;

	private static final String					CLASS_NAME					= "[SubmitSuccessActivity]";

	private TextView							mTextView					= null;

	private CardInfoMenu						mCardInfoMenu				= null;

	private static final int					BUTTON_COLOR				= Color.WHITE;

	private static final int					HINT_COLOR					= 0xFF747474;

	/**
	 * These ids chain the RelativeLayout rules: the icon sits BELOW the title and the tip sits
	 * BELOW the icon.
	 */
	public static final int						TITLE_TEXT_ID				= 3000;

	public static final int						SUCCESS_ICON_ID				= 3001;

	public static final int						TIP_ICON_ID					= 3002;

	/**
	 * Sizes scale from a baseline of 1.5, so at SCALE 1.5 the title font is 35 px and at SCALE 3.0
	 * it is 70 px; the int cast drops any fraction.
	 */
	private static final int					FONT_SIZE_TITLE				= (int) (35 * EnterChargeCenter.SCALE / 1.5);

	private static final int					FONT_SIZE_NOMAL				= (int) (18 * EnterChargeCenter.SCALE / 1.5);

	private static final int					FONT_SIZE_SMALL				= (int) (16 * EnterChargeCenter.SCALE / 1.5);

	private static final int					FONT_SPACE_SMALL			= (int) (10 * EnterChargeCenter.SCALE / 1.5);

	public static final int						TIP_WIDTH					= (int) (470 * EnterChargeCenter.SCALE / 1.5);

	/**
	 * Used as the first button's right margin, so the two buttons plus the gap span TIP_WIDTH; for
	 * example, at SCALE 1.5 with 150 px buttons the gap is 470 - 300 = 170 px.
	 */
	public static final int						BUTTON_TO_BUTTON_OFFSET		= TIP_WIDTH
																					- (MyRes.PIC_SIZE_BUTTON_WIDTH * 2);

	private RelativeLayout						mRelativeLayout				= null;

	private Button								checkResultButton			= null;

	private Button								exitButton					= null;

	private LinearLayout						mLinearLayout				= null;

	private Dialog								mDialog						= null;

	private CardResult							mCardResult					= null;

	public static final String					CHECK_CHARGE_RESULT_ACTION	= "check_charge_result_action";

	/**
	 * A new receiver is created on each check-result click and is unregistered only by the waiting
	 * dialog's dismiss listener.
	 */
	private BroadcastReceiver					mbroadcastReceiver			= null;

	private Intent								mIntent						= null;

	private OpensocialNetService				mOpensocialNetService		= null;

	/**
	 * The constructor only stores the host; onCreate must run before any listener fires, because
	 * it sets mCardInfoMenu, mCardResult and both buttons.
	 */
	public SubmitSuccessActivity(Activity activity)
	{
		mActivity = activity;
	}

	/**
	 * Needs mRelativeLayout and mCardInfoMenu to be set; it pins the title to the top and gives it
	 * TITLE_TEXT_ID so that later views can anchor below it.
	 */
	private void addTitle()
	{
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				MyRes.PIC_SIZE_CHARGE_TITLE_HEIGHT);

		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		mTextView = new TextView(mActivity);

		mTextView.setText(mCardInfoMenu.getTitle());
		mTextView.setPadding(0, 0, 0, (int) (20 * EnterChargeCenter.SCALE / 1.5));
		mTextView.setId(TITLE_TEXT_ID);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setHeight((int) (97 * EnterChargeCenter.SCALE / 1.5));
		mTextView.setWidth(LayoutParams.FILL_PARENT);
		MyRes.setBgDrawable(this, mTextView, "input_title.png", false);

		mRelativeLayout.addView(mTextView, mLayoutParams);
	}

	/**
	 * Builds the whole tree with the title, icon and tip stacked from the top and the button row
	 * pinned to the bottom. mTextView is reused for each text view, so afterwards it refers to the
	 * tip view only.
	 */
	private void mySetContentView()
	{
		mRelativeLayout = new RelativeLayout(mActivity);
		mRelativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		addTitle();

		RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(
				MyRes.PIC_SIZE_CHARGE_SUCCESS_ICON_WIDTH, MyRes.PIC_SIZE_CHARGE_SUCCESS_ICON_HEIGHT);

		relativeLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		relativeLayoutLayoutParams.addRule(RelativeLayout.BELOW, TITLE_TEXT_ID);

		mTextView = new TextView(mActivity);

		mTextView.setId(SUCCESS_ICON_ID);
		mTextView.setHeight(MyRes.PIC_SIZE_CHARGE_SUCCESS_ICON_HEIGHT);
		mTextView.setWidth(MyRes.PIC_SIZE_CHARGE_SUCCESS_ICON_WIDTH);
		MyRes.setBgDrawable(this, mTextView, "icon_Success.png", false);

		mRelativeLayout.addView(mTextView, relativeLayoutLayoutParams);

		relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mTextView = new TextView(mActivity);

		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_SMALL);
		mTextView.setTextColor(HINT_COLOR);
		mTextView.setWidth(TIP_WIDTH);

		mTextView.setText(mCardResult.getTip());
		mTextView.setLineSpacing(FONT_SPACE_SMALL, 1f);
		mTextView.setId(TIP_ICON_ID);
		relativeLayoutLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		relativeLayoutLayoutParams.addRule(RelativeLayout.BELOW, SUCCESS_ICON_ID);

		mRelativeLayout.addView(mTextView, relativeLayoutLayoutParams);

		// The horizontal row holds the view-result button and the back-to-game button; only the
		// first gets the right margin that forms the gap.
		mLinearLayout = new LinearLayout(mActivity);
		mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		checkResultButton = new Button(mActivity);
		checkResultButton.setText("查看结果");
		checkResultButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
		checkResultButton.setTextColor(BUTTON_COLOR);
		checkResultButton.setHeight(MyRes.PIC_SIZE_BUTTON_HEIGHT);
		checkResultButton.setWidth(MyRes.PIC_SIZE_BUTTON_WIDTH);
		checkResultButton.setPadding(0, 0, 0, 0);
		MyRes.setBgDrawable(this, checkResultButton, "button_normal.png", false);

		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(MyRes.PIC_SIZE_BUTTON_WIDTH,
				MyRes.PIC_SIZE_BUTTON_HEIGHT);
		mLayoutParams.setMargins(0, 0, BUTTON_TO_BUTTON_OFFSET, 0);

		mLinearLayout.addView(checkResultButton, mLayoutParams);

		exitButton = new Button(mActivity);
		exitButton.setText("返回游戏");
		exitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
		exitButton.setTextColor(BUTTON_COLOR);
		exitButton.setHeight(MyRes.PIC_SIZE_BUTTON_HEIGHT);
		exitButton.setWidth(MyRes.PIC_SIZE_BUTTON_WIDTH);
		exitButton.setPadding(0, 0, 0, 0);
		MyRes.setBgDrawable(this, exitButton, "button_normal.png", false);

		mLayoutParams = new LinearLayout.LayoutParams(MyRes.PIC_SIZE_BUTTON_WIDTH, MyRes.PIC_SIZE_BUTTON_HEIGHT);

		mLinearLayout.addView(exitButton, mLayoutParams);

		relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		relativeLayoutLayoutParams.setMargins(0, 0, 0, (int) (20 * EnterChargeCenter.SCALE / 1.5));
		relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mRelativeLayout.addView(mLinearLayout, relativeLayoutLayoutParams);

		mRelativeLayout.setBackgroundColor(0xffededed);

		// Setting the content on the host replaces whatever layout the host showed before.
		mActivity.setContentView(mRelativeLayout);
	}

	/**
	 * Cancelling with back does nothing extra, but Android routes a cancel through dismiss, so
	 * every way this dialog closes runs onDismiss and unregisters the current receiver.
	 */
	private void createWaitingDialog()
	{
		mDialog = CreateDialog.waitingDialog(this, mActivity, "正在为您查询,请稍候…");
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new OnCancelListener() {

			public void onCancel(DialogInterface dialog)
			{
			}
		});

		mDialog.setOnDismissListener(new OnDismissListener() {

			public void onDismiss(DialogInterface dialog)
			{
				mActivity.unregisterReceiver(mbroadcastReceiver);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Registers this object as the current ActivityBaseFun before the global menu and result
		// are read.
		GlobalInfo.setActivityBaseFun(this);

		mOpensocialNetService = new OpensocialNetService(mActivity);
		mCardInfoMenu = GlobalInfo.getCardInfoMenu();
		mCardResult = GlobalInfo.getCardResult();

		// Must come before the listener setup below, because it creates exitButton and
		// checkResultButton.
		mySetContentView();
		// One instance is shared by both buttons and swaps between the normal and selected images
		// on focus or touch.
		SetCtrlBackgroundListener setCtrlBackgroundListener = new SetCtrlBackgroundListener("button_normal.png",
				"button_selected.png");

		exitButton.setOnClickListener(new ExitButtonListener());
		exitButton.setOnFocusChangeListener(setCtrlBackgroundListener);
		exitButton.setOnTouchListener(setCtrlBackgroundListener);

		checkResultButton.setOnClickListener(new CheckResultButtonListener());
		checkResultButton.setOnFocusChangeListener(setCtrlBackgroundListener);
		checkResultButton.setOnTouchListener(setCtrlBackgroundListener);

		// The "start_action" sent here pairs with the "close_action" sent in onDestroy.
		mIntent = new Intent();
		mIntent.setAction("start_action");
		mActivity.sendBroadcast(mIntent);

		// The background service starts as soon as the screen opens, carrying the same charge id,
		// whether or not the button is pressed.
		mIntent = new Intent();
		mIntent.putExtra("sky_charge_id_type", mCardResult.getSkyChargeId());
		mIntent.setClass(mActivity, CheckResultBackgroundService.class);
		mActivity.startService(mIntent);
	}

	@Override
	public void onDestroy()
	{
		Intent intent = new Intent();
		intent.setAction("close_action");
		mActivity.sendBroadcast(intent);
		super.onDestroy();
	}

	/**
	 * The receiver is registered before the query is sent, so a reply cannot arrive unheard. The
	 * waiting dialog is created before the query too, so the reply has a dialog to dismiss.
	 */
	class CheckResultButtonListener implements OnClickListener {

		public void onClick(View v)
		{
			mbroadcastReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter(CHECK_CHARGE_RESULT_ACTION);
			// Not exported (the flag exists from API 33): only this app's broadcasts reach the receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mActivity.registerReceiver(mbroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mActivity.registerReceiver(mbroadcastReceiver, intentFilter);
			}

			createWaitingDialog();

			mIntent = new Intent();
			mIntent.putExtra("sky_charge_id_type", mCardResult.getSkyChargeId());
			mIntent.putExtra("action_tag", CHECK_CHARGE_RESULT_ACTION);
			// The receiver filters only CHECK_CHARGE_RESULT_ACTION, and the same action goes along
			// with the request as action_tag.
			mIntent.putExtra("request_type_tag", 1003);
			mOpensocialNetService.startService(mIntent);
		}
	}

	/**
	 * Sends the close broadcast through onDestroy and then finishes the host, the same path the
	 * back key takes.
	 */
	class ExitButtonListener implements OnClickListener {

		public void onClick(View v)
		{
			onDestroy();
			mActivity.finish();
		}
	}

	/**
	 * Closes whichever dialog mDialog holds; when the receiver creates this listener, that is the
	 * success or error dialog.
	 */
	private class CancelDialogListener implements OnClickListener {

		public void onClick(View v)
		{
			mDialog.dismiss();
		}
	}

	/**
	 * Turns the reply into a user message. With no payment history it keeps the timeout text and
	 * logs the msg_code, which defaults to 0 when absent.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// These defaults, a generic title and a network timeout message, are shown whenever
			// the reply carries no PaymentHistory.
			String title = "提示";
			String message = "网络超时，请稍后再试…";
			boolean isSuccess = false;
			int msgCode = intent.getIntExtra("msg_code_tag", 0);
			PaymentHistory paymentHistory = (PaymentHistory)intent
					.getSerializableExtra("payment_history_type");
			if (paymentHistory != null)
			{
				title = paymentHistory.getStatus();
				if (paymentHistory.isSuccess())
				{
					isSuccess = true;
					// The real amount is in hundredths, so 1050 becomes 10.5 yuan; the float cast
					// keeps the fraction.
					message = "指易付提醒您：" + "成功充值" + (float)paymentHistory.getRealAmount() / 100 + "元";
				}
				else
				{
					// A non-empty remark is preferred; a null or empty remark falls back to the
					// status text already held in title.
					if(paymentHistory.getRemark() != null && paymentHistory.getRemark().length() != 0)
					{
						message = "指易付提醒您：" + paymentHistory.getRemark();
					}
					else
						message = "指易付提醒您：" + title;
				}
			}
			else
			{
				MyLogger.error(CLASS_NAME + "paymentHistory = " + paymentHistory + " msgCode = " + msgCode);
			}
			// Dismissing the waiting dialog unregisters this receiver, so each click handles a
			// single reply.
			mDialog.dismiss();
			if (isSuccess) {
				// The new dialog replaces the waiting one in mDialog, and CancelDialogListener
				// later dismisses it; this dialog has no dismiss listener.
				mDialog = CreateDialog.successDialog(this, mActivity, title, message, new CancelDialogListener());
			} else {
				mDialog = CreateDialog.errorDialog(this, mActivity, title, message, new CancelDialogListener());
			}
		}
	}

	/**
	 * Returns true for every key, so all key events are consumed here, and only back closes the
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onDestroy();
			mActivity.finish();
		}
		return true;
	}
}
