/*
 * Builds a card-recharge form in code inside a host Activity: a title, an optional amount spinner,
 * card number and password fields, a grey hint, and confirm and cancel buttons. The form's content
 * comes from the CardInfoMenu and AppInfo in GlobalInfo, which must be set before onCreate runs.
 * On confirm, the input lengths are checked against the menu's constraints. A receiver for
 * SUBMIT_CHARGE_ACTION is registered, a non-cancelable waiting dialog is shown, and a CardOrder is
 * handed to OpensocialNetService inside an Intent. The receiver reads back a CardResult and shows
 * either an error dialog or the success screen; dismissing the waiting dialog unregisters that
 * receiver.
 */
package com.mellario.charge.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellario.charge.models.ActivityBaseFun;
import com.mellario.charge.models.AppInfo;
import com.mellario.charge.models.GlobalInfo;
import com.mellario.charge.res.MyRes;
import com.mellario.charge.service.OpensocialNetService;
import com.mellario.charge.utils.CreateDialog;
import com.mellario.charge.utils.MyLogger;
import com.mellario.charge.utils.SetCtrlBackgroundListener;
import com.mellario.pay.model.CardConstraint;
import com.mellario.pay.model.CardInfo;
import com.mellario.pay.model.CardInfoMenu;
import com.mellario.pay.model.CardOrder;
import com.mellario.pay.model.CardResult;

import java.util.LinkedList;
import java.util.List;

/**
 * A screen object rather than an Activity of its own: it draws into the host Activity given to the
 * constructor, and is shown by calling onCreate, the same way it opens MainMenuActivity and
 * SubmitSuccessActivity.
 */
public class InputCardInfoActivity extends ActivityBaseFun {

	private static final String CLASS_NAME = "[InputCardInfoActivity]"; // 打印使用
	private static final int TITLE_COLOR = Color.WHITE; // 标题颜色
	/**
	 * Sizes are in pixels, scaled by EnterChargeCenter.SCALE relative to 1.5, and truncated by the
	 * int cast after the division. At SCALE 1.5 the title is 35 px; at SCALE 2.0 it is 35*2/1.5 =
	 * 46.67, cut to 46.
	 */
	private static final int FONT_SIZE_TITLE = (int) ((35 * EnterChargeCenter.SCALE) / 1.5); // 标题字体大小
	private static final int FONT_SIZE_NOMAL = (int) ((18 * EnterChargeCenter.SCALE) / 1.5); // 字体大小
	private static final int FONT_SIZE_SMALL = (int) ((16 * EnterChargeCenter.SCALE) / 1.5); // 小字体大小
	private static final int STR_HINT_COLOR = Color.BLACK;
	private static final int BUTTON_COLOR = Color.WHITE;
	private static final int HINT_COLOR = 0xFF747474; // -9145228;
	private static final int FONT_SPACE_SMALL = (int) ((10 * EnterChargeCenter.SCALE) / 1.5); // 小字体间距大小
	private Spinner spinner = null;
	private Dialog mDialog = null;
	private Button submitButton = null;
	private Button cancelButton = null;
	private EditText cardEditText = null;
	private EditText pwdEditText = null;
	/**
	 * Reused for the title and for every field label, so after layout it points at the last label
	 * built. The title is found later only through TITLE_TEXT_ID.
	 */
	private TextView mTextView = null;
	private TextView hintTextView = null;
	private Intent mIntent = null;
	private BroadcastReceiver mbroadcastReceiver = null;
	public static final String SUBMIT_CHARGE_ACTION = "submitChargeAction";
	private RelativeLayout mRelativeLayout = null;
	private ScrollView mScrollView = null;
	private LinearLayout mLinearLayout = null;
	private CardInfoMenu mCardInfoMenu = null;
	public static final int TITLE_TEXT_ID = 2000;
	/**
	 * Stays 0 until the spinner reports a selection. If the menu has no amounts, no spinner is
	 * built and 0 is what goes into the order.
	 */
	private int selMoney = 0; // 选择的充值金额单位
	public static final int TIP_WIDTH_ID = (int) ((470 * EnterChargeCenter.SCALE) / 1.5); // 输入提示的宽度
	/**
	 * Used as the right margin of the submit button, so the two buttons plus the gap between them
	 * span TIP_WIDTH_ID, the same width as the hint text and the label-plus-field rows.
	 */
	public static final int BUTTON_TO_BUTTON_OFFSET = (TIP_WIDTH_ID - 2 * MyRes.PIC_SIZE_BUTTON_WIDTH); // 按钮间左右边距
	private AppInfo mAppInfo = null; // 应用传递过来的信息
	private Activity mActivity = null; // 上级Activity
	/**
	 * Created in onCreate with the host Activity; the submit handler passes its Intent to this
	 * object's startService.
	 */
	private OpensocialNetService mOpensocialNetService = null;

	public InputCardInfoActivity(Activity activity) {
		this.mActivity = activity;
	}

	private void addTitle() {
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, MyRes.PIC_SIZE_CHARGE_TITLE_HEIGHT);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// FILL_PARENT is -1, the same value as RelativeLayout.TRUE, so this only switches the
		// centering rule on.
		mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, LayoutParams.FILL_PARENT);
		mTextView = new TextView(mActivity);
		mTextView.setText(mCardInfoMenu.getTitle());
		mTextView.setPadding(0, 0, 0, (int) ((20 * EnterChargeCenter.SCALE) / 1.5));
		// The fixed id lets addMainScrollView place the scroll view BELOW the title.
		mTextView.setId(TITLE_TEXT_ID);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);
		mTextView.setTextColor(TITLE_COLOR);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mTextView.setHeight(MyRes.PIC_SIZE_CHARGE_TITLE_HEIGHT);
		mTextView.setWidth(LayoutParams.FILL_PARENT);
		// The last argument is passed as false in every call in this class.
		MyRes.setBgDrawable(this, mTextView, "input_title.png", false);
		mRelativeLayout.addView(mTextView, mLayoutParams);
	}

	private void addMainScrollView() {
		CardInfo cardInfo = mCardInfoMenu.getCardInfo();
		mScrollView = new ScrollView(mActivity);
		mLinearLayout = new LinearLayout(mActivity);
		mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(mLinearLayout);

		// 创建Spinner
		if (0 != mCardInfoMenu.getAmountMapList().size()) {
			LinearLayout linearLayout = new LinearLayout(mActivity);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			mTextView = new TextView(mActivity);
			mTextView.setText("面    额：");
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
			mTextView.setTextColor(STR_HINT_COLOR);
			// The label's width is the remainder of TIP_WIDTH_ID after the spinner, so the row
			// lines up with the card and password rows below it.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(TIP_WIDTH_ID
					- MyRes.PIC_SIZE_SPINNER_WIDTH, MyRes.PIC_SIZE_SPINNER_HEIGHT);
			linearLayout.addView(mTextView, layoutParams);
			spinner = new Spinner(mActivity);
			MyRes.setBgDrawable(this, spinner, "commbox_normal.png", false);
			SetCtrlBackgroundListener setCtrlBackgroundListener = new SetCtrlBackgroundListener("commbox_normal.png",
					"commbox_selected.png");
			spinner.setOnFocusChangeListener(setCtrlBackgroundListener);
			spinner.setOnTouchListener(setCtrlBackgroundListener);
			spinner.setPadding((int) (10 * EnterChargeCenter.SCALE), 1, 1, 1);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(MyRes.PIC_SIZE_SPINNER_WIDTH,
					MyRes.PIC_SIZE_SPINNER_HEIGHT);
			linearLayout.addView(spinner, layoutParams2);
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mLinearLayout.addView(linearLayout, layoutParams3);
			// Must follow the spinner's creation, since it sets the adapter and listener on the
			// spinner field.
			creatSpinnerData();
		}

		// 添加卡号输入框
		LinearLayout linearLayout = new LinearLayout(mActivity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mTextView = new TextView(mActivity);
		mTextView.setText("卡    号：");
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
		mTextView.setTextColor(STR_HINT_COLOR);
		// Same width rule as the amount row: label width plus field width equals TIP_WIDTH_ID, so
		// all three rows have the same left edge.
		mTextView.setWidth(TIP_WIDTH_ID - MyRes.PIC_SIZE_EDITVIEW_WIDTH);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				MyRes.PIC_SIZE_EDITVIEW_HEIGHT);
		linearLayout.addView(mTextView, layoutParams);
		cardEditText = new EditText(mActivity);
		cardEditText.setHint(cardInfo.getTip("cardNumTip", null));
		int editText_xoffset = 5;
		cardEditText.setPadding((int) ((15 * EnterChargeCenter.SCALE) / 1.5), editText_xoffset, 1, 1);
		cardEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((24 * EnterChargeCenter.SCALE) / 1.5));
		cardEditText.setWidth(MyRes.PIC_SIZE_EDITVIEW_WIDTH);
		cardEditText.setHeight(MyRes.PIC_SIZE_EDITVIEW_HEIGHT);
		MyRes.setBgDrawable(this, cardEditText, "textinput_normal.png", false);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(MyRes.PIC_SIZE_EDITVIEW_WIDTH,
				MyRes.PIC_SIZE_EDITVIEW_HEIGHT);
		linearLayout.addView(cardEditText, layoutParams2);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams3.setMargins(0, (int) (20 * EnterChargeCenter.SCALE), 0, 0);
		mLinearLayout.addView(linearLayout, layoutParams3);

		// 添加密码输入框
		LinearLayout linearLayout2 = new LinearLayout(mActivity);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		mTextView = new TextView(mActivity);
		mTextView.setText("密    码：");
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
		mTextView.setTextColor(STR_HINT_COLOR);
		mTextView.setWidth(TIP_WIDTH_ID - MyRes.PIC_SIZE_EDITVIEW_WIDTH);
		LinearLayout.LayoutParams layoutParams_4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				MyRes.PIC_SIZE_EDITVIEW_HEIGHT);
		linearLayout2.addView(mTextView, layoutParams_4);
		pwdEditText = new EditText(mActivity);
		pwdEditText.setHint(cardInfo.getTip("cardPwdTip", ""));
		pwdEditText.setPadding((int) ((15 * EnterChargeCenter.SCALE) / 1.5), editText_xoffset, 1, 1);
		pwdEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((24 * EnterChargeCenter.SCALE) / 1.5));
		pwdEditText.setWidth(MyRes.PIC_SIZE_EDITVIEW_WIDTH);
		pwdEditText.setHeight(MyRes.PIC_SIZE_EDITVIEW_HEIGHT);
		MyRes.setBgDrawable(this, pwdEditText, "textinput_normal.png", false);
		LinearLayout.LayoutParams layoutParams_5 = new LinearLayout.LayoutParams(MyRes.PIC_SIZE_EDITVIEW_WIDTH,
				MyRes.PIC_SIZE_EDITVIEW_HEIGHT);
		linearLayout2.addView(pwdEditText, layoutParams_5);
		LinearLayout.LayoutParams layoutParams_6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Unlike the card row's 20*SCALE, this margin is divided by 1.5. At SCALE 1.5 both give 30
		// px; at SCALE 2.0 they give 40 and 40 px.
		layoutParams_6.setMargins(0, (int) (30 * EnterChargeCenter.SCALE / 1.5), 0, 0);
		mLinearLayout.addView(linearLayout2, layoutParams_6);

		hintTextView = new TextView(mActivity);
		hintTextView.setText(mCardInfoMenu.getTip2());
		hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_SMALL);
		// Adds FONT_SPACE_SMALL extra pixels between the hint's lines, with the spacing multiplier
		// left at 1.
		hintTextView.setLineSpacing(FONT_SPACE_SMALL, 1);
		hintTextView.setTextColor(HINT_COLOR);
		hintTextView.setWidth(TIP_WIDTH_ID);
		hintTextView.setPadding(1, 0, 0, 0);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mLayoutParams.setMargins(0, (int) (10 * EnterChargeCenter.SCALE), 0, 0);
		mLinearLayout.addView(hintTextView, mLayoutParams);
		RelativeLayout.LayoutParams mLayoutParams3 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The scroll view fills the space below the title. It is not bounded above the buttons,
		// which are added later and therefore drawn over its bottom edge.
		mLayoutParams3.addRule(RelativeLayout.BELOW, TITLE_TEXT_ID);
		mRelativeLayout.addView(mScrollView, mLayoutParams3);
	}

	private void addBottomButtons() {
		LinearLayout linearLayout = new LinearLayout(mActivity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		submitButton = new Button(mActivity);
		submitButton.setText("确    定");
		submitButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
		submitButton.setTextColor(BUTTON_COLOR);
		submitButton.setWidth(MyRes.PIC_SIZE_BUTTON_WIDTH);
		submitButton.setHeight(MyRes.PIC_SIZE_BUTTON_HEIGHT);
		submitButton.setPadding(0, 0, 0, 0);
		MyRes.setBgDrawable(this, submitButton, "button_normal.png", false);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MyRes.PIC_SIZE_BUTTON_WIDTH,
				MyRes.PIC_SIZE_BUTTON_HEIGHT);
		layoutParams.setMargins(0, 0, BUTTON_TO_BUTTON_OFFSET, 0);
		linearLayout.addView(submitButton, layoutParams);

		cancelButton = new Button(mActivity);
		cancelButton.setText("取    消");
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
		cancelButton.setTextColor(BUTTON_COLOR);
		cancelButton.setWidth(MyRes.PIC_SIZE_BUTTON_WIDTH);
		cancelButton.setHeight(MyRes.PIC_SIZE_BUTTON_HEIGHT);
		cancelButton.setPadding(0, 0, 0, 0);
		MyRes.setBgDrawable(this, cancelButton, "button_normal.png", false);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(MyRes.PIC_SIZE_BUTTON_WIDTH,
				MyRes.PIC_SIZE_BUTTON_HEIGHT);
		linearLayout.addView(cancelButton, layoutParams2);
		RelativeLayout.LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, LayoutParams.FILL_PARENT);
		mLayoutParams.setMargins(0, 0, 0, (int) ((20 * EnterChargeCenter.SCALE) / 1.5));
		mRelativeLayout.addView(linearLayout, mLayoutParams);
	}

	/**
	 * Builds a fresh root layout each time and replaces the host Activity's content. The submit
	 * and cancel buttons and both edit texts exist only after this returns, which onCreate relies
	 * on.
	 */
	private void mySetContentView() {
		mRelativeLayout = new RelativeLayout(mActivity);
		addTitle();
		addMainScrollView();
		addBottomButtons();
		// Opaque light grey behind the whole form.
		mRelativeLayout.setBackgroundColor(0xFFEDEDED);
		mActivity.setContentView(mRelativeLayout);
	}

	/**
	 * Labels are built in the same order as getAmountMapList, so a spinner position maps straight
	 * back to the list index. For example, amounts [10, 30, 50] give labels "10元", "30元" and
	 * "50元", and picking position 1 sets selMoney to 30.
	 */
	private void creatSpinnerData() {
		List<String> amountList = new LinkedList<String>();
		for (Integer i : mCardInfoMenu.getAmountMapList()) {
			amountList.add(i.toString() + "元");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item,
				amountList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Integer i = mCardInfoMenu.getAmountMapList().get(arg2);
				selMoney = i.intValue();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * The waiting dialog is the only place the receiver is unregistered: dismissing it, as
	 * MyBroadcastReceiver does on every reply, removes the receiver registered by the submit
	 * handler. Being non-cancelable, it cannot be closed by the user while the request is pending.
	 */
	private void createWaitingDialog() {
		mDialog = CreateDialog.waitingDialog(this, mActivity, "正在获取数据，请稍候…");
		mDialog.setCancelable(false);
		mDialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				mActivity.unregisterReceiver(mbroadcastReceiver);
			}
		});
	}

	// 检查输入的卡密码规则
	private boolean checkCardRule() {
		// Both fields must be non-empty, and then at least one constraint must fit both lengths,
		// with a length of 0 in a constraint meaning any length. With constraints (15, 19) and (0,
		// 8), a 17-digit card and an 8-character password fail the first constraint and pass the
		// second. An empty constraint list always ends in the length error message.
		String cardString = cardEditText.getText().toString();
		String pwdString = pwdEditText.getText().toString();
		String dialMsgString = null;

		// 判断输入
		if (cardString.length() != 0 && pwdString.length() != 0) {
			List<CardConstraint> constraints = mCardInfoMenu.getConstraints();
			for (CardConstraint cardConstraint : constraints) {
				if (cardString.length() == cardConstraint.getNumLen() || cardConstraint.getNumLen() == 0) {
					if (pwdString.length() == cardConstraint.getPwdLen() || cardConstraint.getPwdLen() == 0) {
						return true;
					}
				}
			}
			dialMsgString = "请检查卡号密码长度是否正确！";
		} else {
			dialMsgString = "输入的信息不能为空！！";
		}
		// Reached only on failure. The error dialog replaces mDialog, and CancelDialogListener
		// closes it.
		mDialog = CreateDialog.errorDialog(this, mActivity, "提示", dialMsgString, new CancelDialogListener());
		return false;
	}

	/**
	 * function: 创建一个自己的Activity函数
	 * 
	 * @param savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState) {
		// GlobalInfo must already hold the CardInfoMenu and AppInfo, because mySetContentView
		// reads the menu for the title, tips and amounts. The listeners are attached only after
		// layout, since the views are created there.
		GlobalInfo.setActivityBaseFun(this);
		mOpensocialNetService = new OpensocialNetService(mActivity);
		mCardInfoMenu = GlobalInfo.getCardInfoMenu();
		mAppInfo = GlobalInfo.getAppInfo();
		mySetContentView();
		SetCtrlBackgroundListener setCtrlBackgroundListener = new SetCtrlBackgroundListener("button_normal.png",
				"button_selected.png");
		submitButton.setOnClickListener(new SubmitKickListener());
		submitButton.setOnFocusChangeListener(setCtrlBackgroundListener);
		submitButton.setOnTouchListener(setCtrlBackgroundListener);
		cancelButton.setOnClickListener(new CancelKickListener());
		cancelButton.setOnFocusChangeListener(setCtrlBackgroundListener);
		cancelButton.setOnTouchListener(setCtrlBackgroundListener);
		SetCtrlBackgroundListener setCtrlBackgroundListener2 = new SetCtrlBackgroundListener("textinput_normal.png",
				"textinput_selected.png");
		cardEditText.setOnFocusChangeListener(setCtrlBackgroundListener2);
		pwdEditText.setOnFocusChangeListener(setCtrlBackgroundListener2);
	}

	/**
	 * function: 增加KEY_BACK键处理事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back rebuilds the main menu in the same host Activity. The method returns true for every
		// key code, so no key event is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回主菜单
			new MainMenuActivity(mActivity).onCreate(null);
		}
		return true;
	}

	/**
	 * @describe: 系统提示对话框监听事件
	 */
	private class CancelDialogListener implements android.view.View.OnClickListener {
		/**
		 * Closes whatever mDialog points at when clicked, which is the error dialog that was
		 * created with this listener.
		 */
		public void onClick(View v) {
			mDialog.dismiss();
		}
	}

	/**
	 * @describe: 取消按钮监听事件，返回主菜单
	 */
	class CancelKickListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			new MainMenuActivity(mActivity).onCreate(null);
		}
	}

	/**
	 * @describe: 提交数据ＡＣＴＩＯＮ广播接收
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reply is read from the broadcast extra "card_result_type" and stored in
			// GlobalInfo before any branch, so a null result is stored too.
			CardResult cardResult = (CardResult) intent.getSerializableExtra("card_result_type");
			GlobalInfo.setCardResult(cardResult);
			// A missing result is treated as a timeout. A result that asks for re-input shows its
			// own tip instead, and the form stays up so the user can retry.
			if (cardResult == null || cardResult.isNeedReInput()) {
				String msg = "网络超时，请稍后再试…";
				if (cardResult != null && cardResult.isNeedReInput()) {
					msg = cardResult.getTip();
				}
				// Dismissing the waiting dialog here also unregisters this receiver through its
				// dismiss listener, so each submit registers a fresh receiver.
				mDialog.dismiss();
				mDialog = CreateDialog.errorDialog(this, mActivity, "提示", msg, new CancelDialogListener());
				return;
			}
			mDialog.dismiss();
			// Any non-null result that does not need re-input counts as success and replaces the
			// form with the success screen.
			SubmitSuccessActivity submitSuccessActivity = new SubmitSuccessActivity(mActivity);
			submitSuccessActivity.onCreate(null);
		}
	}

	/**
	 * function: 提交卡密码信息
	 */
	class SubmitKickListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			if (checkCardRule()) {
				mbroadcastReceiver = new MyBroadcastReceiver();
				// The receiver is registered before the service is started, so a reply that
				// arrives quickly is not missed. On API 33 and later, RECEIVER_NOT_EXPORTED limits
				// it to broadcasts from this app.
				IntentFilter intentFilter = new IntentFilter(SUBMIT_CHARGE_ACTION);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					mActivity.registerReceiver(mbroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					mActivity.registerReceiver(mbroadcastReceiver, intentFilter);
				}
				createWaitingDialog();
				mIntent = new Intent();
				// The order combines the card type index from the menu, the selected amount, the
				// typed card number and password, and the merchant and order data from AppInfo.
				int cardIndex = mCardInfoMenu.getCardInfo().getCardIndex();
				CardOrder cardOrder = new CardOrder();
				cardOrder.setCardAmount(selMoney);
				cardOrder.setCardIndex(cardIndex);
				cardOrder.setCardNum(cardEditText.getText().toString());
				cardOrder.setCardPasswd(pwdEditText.getText().toString());
				cardOrder.setMerchantID(mAppInfo.getMerchantId());
				cardOrder.setOrderID(mAppInfo.getOrderId());
				cardOrder.setProductName(mAppInfo.getProductName());
				cardOrder.setAppId(mAppInfo.getAppId());
				// Long.parseLong throws NumberFormatException if the sky id string is not a
				// decimal number.
				cardOrder.setSkyid(Long.parseLong(mAppInfo.getSkyId()));
				cardOrder.setNotifyAddress(mAppInfo.getNotifyAddress());
				cardOrder.setPortalId(mAppInfo.getPortalId());
				cardOrder.setExt1(mAppInfo.getReserved1());
				cardOrder.setExt2(mAppInfo.getReserved2());
				cardOrder.setExt3(mAppInfo.getReserved3());
				MyLogger.info(CLASS_NAME + "CardOrder info" + ":" + "selMoney = " + selMoney + ";" + "cardIndex = "
						+ cardIndex);
				Bundle bundle = new Bundle();
				bundle.putSerializable("card_order_type", cardOrder);
				mIntent.putExtras(bundle);
				mIntent.putExtra("action_tag", SUBMIT_CHARGE_ACTION);
				// The service receives the order under "card_order_type", the reply action under
				// "action_tag", and request type 1002.
				mIntent.putExtra("request_type_tag", 1002);
				mOpensocialNetService.startService(mIntent);
			}
		}
	}
}
