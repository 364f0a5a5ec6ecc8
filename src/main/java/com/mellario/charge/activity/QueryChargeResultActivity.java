/*
 * Shows a paged list of charge history records for the current day, the last 7 days or the last 30
 * days, inside a host Activity passed to the constructor, with every view built in code. A
 * three-tab grid picks the range. SwitchGridView marks the tab and either redraws from that tab's
 * cached list or, when the list is still null, calls requestHistory. requestHistory registers a
 * broadcast receiver, shows a waiting dialog and asks OpensocialNetService for one page. The reply
 * arrives as a broadcast and is added to the focused tab's list, then upDateScrollView redraws the
 * rows; closing the dialog unregisters the receiver and lets tab clicks through again.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellario.charge.models.ActivityBaseFun;
import com.mellario.charge.models.AppInfo;
import com.mellario.charge.models.GlobalInfo;
import com.mellario.charge.res.MyRes;
import com.mellario.charge.service.OpensocialNetService;
import com.mellario.charge.utils.CreateDialog;
import com.mellario.charge.utils.MyLogger;
import com.mellario.charge.utils.SetCtrlBackgroundListener;
import com.mellario.pay.model.PaymentHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Lifecycle-style methods here act on the host Activity given to the constructor, not on a
 * platform-managed Activity of this class.
 */
public class QueryChargeResultActivity extends ActivityBaseFun {
	
	private final static String CLASS_NAME = "[QueryChargeResultActivity]";
	
	//ID号定义
	public final static int BACKGROUND_COLOR_2 = 0xFFCFDEE3; //列表背景颜色
	public final static int CARD_TYPE_TEXT_ID = 1001;  //充值卡类型TextView控件的ID
	public final static int CHARGE_RESULT_TEXT_ID = 1002;  //充值结果TextView控件的ID
	public final static int DATE_TEXT_ID = 1003;  //充值时间TextView控件的ID
	public final static int MONEY_TEXT_ID = 1004;  //充值金额TextView控件的ID
	public final static int LINE_TEXT_ID = 1000;  //分割线TextView控件的ID
	public final static int GRID_VIEW_ID = 2000;  //分页选项Grid
	
	public final static String HISTORY_INFO_ACTION= "historyInfoAction"; //查询历史记录广播接收消息
	public final static int ITEMS_PERPAGE = 10; //每页的条目个数
	public final static int QUERY_RESULT_VIEW_ID = 2001;  //本页控件的ID
	
	/**
	 * Pixel sizes scale with EnterChargeCenter.SCALE and are truncated to int: with SCALE 1.5 they
	 * equal the literals (18, 16, 20, 70); with SCALE 1.0 they become 12, 10, 13 and 46.
	 */
	private static final int FONT_SIZE_NOMAL = (int) (18 * EnterChargeCenter.SCALE / 1.5);
	private static final int FONT_SIZE_SMALL = (int) (16 * EnterChargeCenter.SCALE / 1.5);
	public final static int BOTTOM_OFFSET = (int) (20 * EnterChargeCenter.SCALE / 1.5);
	public final static int ITEM_HIEGHT = (int) (70 * EnterChargeCenter.SCALE / 1.5); //item的高度
	
		
	private static final int DAY_INDEX = 0; //当天选项卡的索引
	private static final int WEEK_INDEX = 1; //最近7天选项卡的索引
	private static final int MONTH_INDEX = 2; //最近30天选项卡的索引
	/**
	 * Indexed by tab position, so its order must match DAY_INDEX, WEEK_INDEX, MONTH_INDEX and
	 * text_content_array; for example, tab 1 requests 7 days.
	 */
	private static final int[] QUERY_DAYS = {1, 7, 30}; //查询天数
	
	private RelativeLayout mRelativeLayout = null; //大布局
	private RelativeLayout.LayoutParams mLayoutParams = null;
	private GridView mGridView = null; //网格控件用于布局分页选项卡 
	private ScrollView mScrollView = null; //用于布局显示信息的控件
	private	LinearLayout mLinearLayout = null; //用在mScrollView中
	private TextView mTextView = null;
	private Button mMoreInfoButton = null; //查询更多
	private Intent mIntent = null;
	private GridAdapter mGridAdapter = null; //网格适配器
	
	private BroadcastReceiver mbroadcastReceiver = null;
	/**
	 * Per-tab caches of the records loaded so far. Null means the tab has had no reply yet, which
	 * SwitchGridView uses to choose between fetching and redrawing. Pages are appended, so the
	 * size is also the offset of the next page.
	 */
	private ArrayList<PaymentHistory> mDayPaymentHistoryList = null;
	private ArrayList<PaymentHistory> mWeekPaymentHistoryList = null;
	private ArrayList<PaymentHistory> mMonthPaymentHistoryList = null;
	/**
	 * Set once a reply returns fewer than ITEMS_PERPAGE records, after which upDateScrollView
	 * omits the 更多 button for that tab; this class never sets the flags back to false.
	 */
	private boolean haveNoDayHistory = false; //是否已经没有更多当天的充值记录
	private boolean haveNoWeekHistory = false;
	private boolean haveNoMonthHistory = false;
	
	/**
	 * Holds the waiting dialog during a request, then the error dialog if the reply has no list;
	 * dismiss calls act on whichever dialog it holds at that moment.
	 */
	private Dialog mDialog = null; //等待或提示对话框
	
	private AppInfo mAppInfo = null;
	
	private Activity mActivity =  null;
	
	/**
	 * Tab labels. The array length sets the number of tabs in GridAdapter, and each label is
	 * reused in the empty-list message.
	 */
	private String[] text_content_array = {"当  天", "最近7天", "最近30天"};
	
	private final static int MAX_REMARK_NUM = 32;
	
	/**
	 * True from createWaitingDialog until the dialog is dismissed. ItemClickEvent ignores tab
	 * clicks while it is set, so the focused tab still names the range that the pending reply
	 * belongs to.
	 */
	private Boolean isUpdateHistory = false; // 是否正在更新历史记录信息
	
	private OpensocialNetService mOpensocialNetService = null;
		

	/**
	 * Every view, the receiver and the service use this host Activity; nothing is built until
	 * onCreate runs.
	 */
	public QueryChargeResultActivity(Activity activity){
		mActivity = activity;
	}
	
	/**
	 * Builds the fixed frame: a header block of height PIC_SIZE_CHARGE_TITLE_HEIGHT holding the
	 * tab grid and a filler strip, and below it a scroll view. The scroll view's vertical
	 * LinearLayout is the only part upDateScrollView rewrites. This must run before
	 * SwitchGridView, which uses mGridAdapter and mLinearLayout.
	 */
	private void mySetContentView() {
		mRelativeLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mRelativeLayout.setLayoutParams(layoutParams1);

		LinearLayout  groupChargeCaedLayout = new LinearLayout(mActivity);
		groupChargeCaedLayout.setOrientation(LinearLayout.VERTICAL);

		//添加网格选项
		mGridView = new GridView(mActivity);
		mGridView.setHorizontalSpacing(MyRes.PIC_SIZE_TAB_SPACE);
		mGridView.setNumColumns(3);
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setSelector(new ColorDrawable(0x00000000));
		mGridView.setVerticalSpacing(0);
		mGridAdapter = new GridAdapter(mActivity, text_content_array);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new ItemClickEvent());

		MyRes.setBgDrawable(this, groupChargeCaedLayout, "input_title.png",
				false);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		/* 计算选项卡右侧剩余的宽度 */
		int tempValue = EnterChargeCenter.WIDTH - (MyRes.PIC_SIZE_TAB_WIDTH * 3 + MyRes.PIC_SIZE_TAB_SPACE * 2);
		// tempValue is the width left after three tabs and two gaps, and it becomes the grid's
		// right margin; for example, WIDTH 480 with tabs of 140 and gaps of 10 leaves
		// 480-(420+20)=40. A negative value means the tabs do not fit, so the display size is
		// logged and the margin is clamped to 0.
		if(tempValue < 0) {
			DisplayMetrics display = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(display);
			MyLogger.error( CLASS_NAME + "widthPixels is " + display.widthPixels + "heightPixels is " + display.heightPixels);
			tempValue = 0;
		}
		// The top margin pushes the tabs down so that the margin, the tab height and the
		// BOTTOM_OFFSET strip below add up to the header height given in layoutParams4.
		layoutParams2.setMargins(0, MyRes.PIC_SIZE_CHARGE_TITLE_HEIGHT - MyRes.PIC_SIZE_TAB_HEIGHT - BOTTOM_OFFSET, tempValue, 0);
		groupChargeCaedLayout.addView(mGridView, layoutParams2);
		// This id lets the scroll view be placed BELOW the header block.
		groupChargeCaedLayout.setId(GRID_VIEW_ID);
		
		//添加用于填空的控件防止遮挡其他控件
		mTextView = new TextView(mActivity);
		// The strip is BOTTOM_OFFSET high and half the screen wide, painted in the page background
		// colour.
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(EnterChargeCenter.WIDTH / 2, BOTTOM_OFFSET);
		groupChargeCaedLayout.addView(mTextView, layoutParams3);
		mTextView.setBackgroundColor(0xFFEDEDED);


		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, MyRes.PIC_SIZE_CHARGE_TITLE_HEIGHT);
		mRelativeLayout.addView(groupChargeCaedLayout, layoutParams4);
				
		mRelativeLayout.setBackgroundColor(0xFFEDEDED);
		
		mScrollView = new ScrollView(mActivity);
		mScrollView.setBackgroundColor(0xFFEDEDED);
		
		mLinearLayout = new LinearLayout(mActivity);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		mScrollView.addView(mLinearLayout);
		
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams5.addRule(RelativeLayout.BELOW, GRID_VIEW_ID);
		mRelativeLayout.addView(mScrollView, layoutParams5);
			
		// Replaces the whole content of the host Activity with this layout.
		mActivity.setContentView(mRelativeLayout);
		
	}
	
	/**
	 * Focus is set first because the receiver and MoreInfoButtonListener read the focused tab to
	 * learn which list a page belongs to. A null cache clears the previous tab's rows and fetches
	 * page one; otherwise the cached rows are redrawn with no network call. focusPosition must be
	 * one of the three tab indexes.
	 */
	void SwitchGridView(int focusPosition) {
		mGridAdapter.SetFocus(focusPosition);
		switch (focusPosition) {

		case DAY_INDEX:
			if (mDayPaymentHistoryList == null) {
				mLinearLayout.removeAllViews();
				requestHistory(focusPosition);
			} else {
				upDateScrollView(focusPosition);
			}
			break;

		case WEEK_INDEX:
			if (mWeekPaymentHistoryList == null) {
				mLinearLayout.removeAllViews();
				requestHistory(focusPosition);
			} else {
				upDateScrollView(focusPosition);
			}
			break;

		case MONTH_INDEX:
			if (mMonthPaymentHistoryList == null) {
				mLinearLayout.removeAllViews();
				requestHistory(focusPosition);
			} else {
				upDateScrollView(focusPosition);
			}
			break;

		}
	}

    /**
     * Fetches the next page of the focused tab; requestHistory derives the offset from the size of
     * the cached list.
     */
    class MoreInfoButtonListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			requestHistory(mGridAdapter.getFocusPosition());
		}
    	
    }
	
	/**
	 * Each call stores a fresh receiver in mbroadcastReceiver and opens a waiting dialog whose
	 * dismiss listener unregisters it, so each registration is paired with one dialog close.
	 */
	private void requestHistory(int index){
		mbroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(HISTORY_INFO_ACTION);
		// Not exported (the flag exists from API 33): only this app's broadcasts reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mbroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mbroadcastReceiver, intentFilter);
		}
		
		createWaitingDialog();

		int startIndex = 0;
		ArrayList<PaymentHistory> paymentHistoryList = null;

		switch (index) {

		case DAY_INDEX:
			paymentHistoryList = mDayPaymentHistoryList;
			break;

		case WEEK_INDEX:
			paymentHistoryList = mWeekPaymentHistoryList;
			break;

		case MONTH_INDEX:
			paymentHistoryList = mMonthPaymentHistoryList;
			break;

		}

		// Paging is offset-based: a null list starts at 0, otherwise the next page starts after
		// the records already held. For example, 10 cached records give start_index 10.
		if (paymentHistoryList != null) {
			startIndex = paymentHistoryList.size();
		}
		// 请求充值历史记录信息
		mIntent = new Intent();
		// The extras form the request: the account id, the day range from QUERY_DAYS, the offset,
		// the page size, the action the reply is broadcast on (matching the filter registered
		// above), and a request type sent as the fixed value 1004.
		mIntent.putExtra("sky_id_tag",
				mAppInfo.getSkyId());
		mIntent.putExtra("days_tag", QUERY_DAYS[index]);
		mIntent.putExtra("start_index_tag", startIndex);
		MyLogger.info(CLASS_NAME + "queryDays = " + QUERY_DAYS[index] + " startIndex = " + startIndex);
		mIntent.putExtra("items_perpage_tag", ITEMS_PERPAGE);
		mIntent.putExtra("action_tag", HISTORY_INFO_ACTION);
		mIntent.putExtra("request_type_tag",
				1004);
		// The reply comes back asynchronously through MyBroadcastReceiver.
		mOpensocialNetService.startService(mIntent);
	}
	
	/**
	 * Rebuilds the whole list from the tab's cache on every call rather than appending, so every
	 * row is recreated after each 更多 page. The list must be non-null; both callers reach here only
	 * after the tab's cache has been assigned.
	 */
	private void upDateScrollView(int index){
		boolean haveNoMoreHistory = false;
		ArrayList<PaymentHistory> paymentHistoryList = null;

		switch (index) {

		case DAY_INDEX:
			paymentHistoryList = mDayPaymentHistoryList;
			haveNoMoreHistory = haveNoDayHistory;
			break;

		case WEEK_INDEX:
			paymentHistoryList = mWeekPaymentHistoryList;
			haveNoMoreHistory = haveNoWeekHistory;
			break;

		case MONTH_INDEX:
			paymentHistoryList = mMonthPaymentHistoryList;
			haveNoMoreHistory = haveNoMonthHistory;
			break;
		}

		mLinearLayout.removeAllViews();
		
		// 显示记录
		PaymentHistory paymentHistory;
		LinearLayout.LayoutParams layoutParams1;

		// 将日期按规定格式显示
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 判断是否已查询到了记录
		if (paymentHistoryList.size() != 0) {

			RelativeLayout relativeLayout;

			// 每条记录分两行显示，第一行为充值类型和充值结果，第二行为充值时间和金额

			for (int i = 0; i < paymentHistoryList.size(); i++) {
				paymentHistory = paymentHistoryList.get(i);

				// 一条记录的布局
				relativeLayout = new RelativeLayout(mActivity);
				// Odd-indexed rows (second, fourth, ...) get the alternate background, so the rows
				// stripe.
				if ((i % 2) == 1) {
					relativeLayout.setBackgroundColor(BACKGROUND_COLOR_2);
				}

				// 分割线, 第一条记录上面不需要画线
				if (i != 0) {
					// The view ids below are reused in every row, but each row has its own
					// RelativeLayout, so the layout rules resolve only within that row.
					mTextView = new TextView(mActivity);
					mTextView.setHeight(2);
					mTextView.setId(LINE_TEXT_ID);
					mLayoutParams = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT, 2);

					MyRes.setBgDrawable(this, mTextView, "line.png", true);

					relativeLayout.addView(mTextView, mLayoutParams);

				}

				// 充值类型TextView
				mTextView = new TextView(mActivity);
				mTextView.setText(paymentHistory.getPayType() + ": " + paymentHistory.getPaymentAccount());
				mTextView.setTextColor(Color.BLACK);
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						FONT_SIZE_NOMAL);
				mTextView.setId(CARD_TYPE_TEXT_ID);
				mTextView.setGravity(Gravity.CENTER_VERTICAL);
				mTextView.setWidth(EnterChargeCenter.WIDTH / 2);
				mTextView.setHeight(ITEM_HIEGHT / 2);
				mTextView.setSingleLine(true);

				mLayoutParams = new RelativeLayout.LayoutParams(
						EnterChargeCenter.WIDTH / 2, ITEM_HIEGHT / 2);
				mLayoutParams.setMargins(
						(int) (30 * EnterChargeCenter.SCALE / 1.5), 0, 0, 0);
				// On the first row no view carries LINE_TEXT_ID, so this rule has no anchor and
				// the top line sits at the top of the row.
				mLayoutParams.addRule(RelativeLayout.BELOW, LINE_TEXT_ID);

				relativeLayout.addView(mTextView, mLayoutParams);

				// 充值结果TextView
				mTextView = new TextView(mActivity);
				mTextView.setSingleLine(true);
				mTextView.setText(paymentHistory.getStatus());
				mTextView.setTextColor(0xFFFF6600);
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						FONT_SIZE_NOMAL);
				mTextView.setId(CHARGE_RESULT_TEXT_ID);
				mTextView.setWidth(EnterChargeCenter.WIDTH / 2);
				mTextView.setHeight(ITEM_HIEGHT / 2);
				mTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

				mLayoutParams = new RelativeLayout.LayoutParams(
						EnterChargeCenter.WIDTH / 2, ITEM_HIEGHT / 2);
				mLayoutParams.setMargins(0, 0,
						(int) (30 * EnterChargeCenter.SCALE / 1.5), 0);
				mLayoutParams.addRule(RelativeLayout.BELOW, LINE_TEXT_ID);
				// Each top cell is WIDTH / 2 wide, so the type cell and this result cell split the
				// row into halves, each with its outer margin.
				mLayoutParams.addRule(RelativeLayout.RIGHT_OF, CARD_TYPE_TEXT_ID);

				relativeLayout.addView(mTextView, mLayoutParams);

				// 充值时间TextView
				mTextView = new TextView(mActivity);
				// The record's creation time is formatted with the yyyy-MM-dd HH:mm:ss pattern;
				// sdf is created once per redraw.
				mTextView.setText(sdf.format(paymentHistory.getCreateTime()));
				mTextView.setTextColor(0xFF6D6D6D);
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_SMALL);
				mTextView.setId(DATE_TEXT_ID);
				mTextView.setWidth(EnterChargeCenter.WIDTH / 4);
				mTextView.setHeight(ITEM_HIEGHT / 2);
				mTextView.setGravity(Gravity.CENTER_VERTICAL);
				mTextView.setSingleLine(true);

				mLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						ITEM_HIEGHT / 2);
				mLayoutParams.setMargins(
						(int) (30 * EnterChargeCenter.SCALE / 1.5), 0, 0, 0);
				mLayoutParams.addRule(RelativeLayout.BELOW, CARD_TYPE_TEXT_ID);

				relativeLayout.addView(mTextView, mLayoutParams);

				// 充值金额TextView
				mTextView = new TextView(mActivity);
				mTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				mTextView.setWidth(EnterChargeCenter.WIDTH * 3 / 4);
				mTextView.setHeight(ITEM_HIEGHT / 2);
				mTextView.setSingleLine(true);
				// Successful records show the real amount divided by 100 as yuan; for example,
				// 1050 shows as 金额：10.5元. Failed records show the remark instead, cut to its first
				// MAX_REMARK_NUM (32) characters so the single line stays short.
				if (paymentHistory.isSuccess()) {
					mTextView.setText("金额：" + paymentHistory.getRealAmount()/100.0f + "元");
				} else {
					String textContent = paymentHistory.getRemark();
					if(textContent.length() > MAX_REMARK_NUM){
						textContent = textContent.substring(0, MAX_REMARK_NUM);
					}
					mTextView.setText(textContent);
				}
				mTextView.setTextColor(0xFF6D6D6D);
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_SMALL);
				mTextView.setId(MONEY_TEXT_ID);

				mLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						ITEM_HIEGHT / 2);
				mLayoutParams.setMargins(0, 0,
						(int) (30 * EnterChargeCenter.SCALE / 1.5), 0);
				// The cell sits right of the date and below the result cell, so the amount or
				// remark fills the lower right of the row.
				mLayoutParams.addRule(RelativeLayout.RIGHT_OF, DATE_TEXT_ID);
				mLayoutParams.addRule(RelativeLayout.BELOW, CHARGE_RESULT_TEXT_ID);

				relativeLayout.addView(mTextView, mLayoutParams);

				// 将relativeLayout添加到mLinearLayout中显示
				layoutParams1 = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, ITEM_HIEGHT);
				// Each row has the fixed height ITEM_HIEGHT, and its two text lines are
				// ITEM_HIEGHT / 2 each.
				mLinearLayout.addView(relativeLayout, layoutParams1);
			}

			// 添加一条分割线
			mTextView = new TextView(mActivity);
			// A closing line goes under the last row, because each row draws its divider only
			// above itself.
			mTextView.setHeight(2);
			MyRes.setBgDrawable(this, mTextView, "line.png", true);

			mLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 2);
			mLinearLayout.addView(mTextView, mLayoutParams);

			// 添加查询更多按钮,
			if (!haveNoMoreHistory) {
				// The 更多 button stays while the tab has not yet seen a short page. For example,
				// pages of 10 and 10 keep it; a following page of 4 (or 0) sets the flag, and the
				// next redraw leaves the button out.
				mMoreInfoButton = new Button(mActivity);
				mMoreInfoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
				mMoreInfoButton.setText("更多");
				mMoreInfoButton.setHeight(MyRes.PIC_SIZE_MORE_BUTTON_HEIGHT);
				MyRes.setBgDrawable(this, mMoreInfoButton, "input_bg.png", false);
				SetCtrlBackgroundListener setCtrlBackgroundListener = new SetCtrlBackgroundListener("input_bg.png", "more_button.png");

				mMoreInfoButton.setOnClickListener(new MoreInfoButtonListener());
				mMoreInfoButton.setOnFocusChangeListener(setCtrlBackgroundListener);
				mMoreInfoButton.setOnTouchListener(setCtrlBackgroundListener);

				layoutParams1 = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, MyRes.PIC_SIZE_MORE_BUTTON_HEIGHT);
				mLinearLayout.addView(mMoreInfoButton, layoutParams1);
			}
		}else {

			// An empty cache after a reply means the range has no records, and the tab's own label
			// forms the message, for example 最近7天没有充值记录.
			layoutParams1 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			mTextView = new TextView(mActivity);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					FONT_SIZE_NOMAL);
			mTextView.setText(text_content_array[index] + "没有充值记录");
			mTextView.setGravity(Gravity.CENTER);
			mTextView.setTextColor(Color.BLACK);
			mLinearLayout.addView(mTextView, layoutParams1);
		}
	}
	
	/**
	 * Handles one page reply. Dismissing the waiting dialog first also unregisters this receiver
	 * and clears isUpdateHistory, so later broadcasts no longer reach it.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			@SuppressWarnings("unchecked")
			ArrayList<PaymentHistory> paymentHistoryList = (ArrayList<PaymentHistory>) intent.getSerializableExtra("payment_history_list_type");
			mDialog.dismiss();
			// A missing list is treated as a network timeout: an error dialog replaces mDialog and
			// the cached lists stay unchanged.
			if (paymentHistoryList == null) {
				mDialog = CreateDialog
						.errorDialog(this, mActivity, "提示", "网络超时，请稍后再试…",
								new CancelDialogListener());
			} else {
				// The focused tab is still the requested one, because tab clicks were ignored
				// while the request was pending.
				switch (mGridAdapter.getFocusPosition()) {
				case DAY_INDEX:
					// 如果返回消息中的条目个数小于要求的条目个数则说明没有更多记录
					if (paymentHistoryList.size() < ITEMS_PERPAGE) {
						// A short page, including an empty one, marks the end of the records. A
						// full page of exactly 10 keeps the button, and the next request may then
						// return 0 records.
						haveNoDayHistory = true;
					}
					// 将获取到的信息填写到列表中
					if (mDayPaymentHistoryList == null) {
						// The first reply becomes the cache itself; later pages are appended in
						// the order they arrive.
						mDayPaymentHistoryList = paymentHistoryList;
					} else {
						mDayPaymentHistoryList.addAll(paymentHistoryList);
					}
					break;
				case WEEK_INDEX:
					// 如果返回消息中的条目个数小于要求的条目个数则说明没有更多记录
					if (paymentHistoryList.size() < ITEMS_PERPAGE) {
						haveNoWeekHistory = true;
					}
					// 将获取到的信息填写到列表中
					if (mWeekPaymentHistoryList == null) {
						mWeekPaymentHistoryList = paymentHistoryList;
					} else {
						mWeekPaymentHistoryList.addAll(paymentHistoryList);
					}
					break;
				case MONTH_INDEX:
					// 如果返回消息中的条目个数小于要求的条目个数则说明没有更多记录
					if (paymentHistoryList.size() < ITEMS_PERPAGE) {
						haveNoMonthHistory = true;
					}
					// 将获取到的信息填写到列表中
					if (mMonthPaymentHistoryList == null) {
						mMonthPaymentHistoryList = paymentHistoryList;
					} else {
						mMonthPaymentHistoryList.addAll(paymentHistoryList);
					}
					break;
				}
				// Redraws from the merged list, so the new page appears below the earlier ones.
				upDateScrollView(mGridAdapter.getFocusPosition());
			}
			
		}

		
	}
	
	/**
	 * The dialog is cancelable, and Android dismisses a cancelled dialog, so the dismiss listener
	 * still runs, unregisters the receiver and re-enables tab switching. The cancel listener
	 * itself does nothing.
	 */
	private void createWaitingDialog() {
		mDialog = CreateDialog.waitingDialog(this, mActivity, "正在获取数据，请稍候…");
		/* 开始查询历史信息， 将查询列表更新标记置为true */
		isUpdateHistory = true;
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		mDialog.setOnDismissListener(new OnDismissListener() {
			// 对话框关闭时结束更新并注销广播接收器
			@Override
			public void onDismiss(DialogInterface dialog) {
				isUpdateHistory = false;
				// This unregisters whichever receiver requestHistory stored last, so a
				// registration must have happened before this dialog closes.
				mActivity.unregisterReceiver(mbroadcastReceiver);
			}
		});
	}

	/**
	 * Passed to CreateDialog.errorDialog as the button handler; it dismisses the error dialog held
	 * in mDialog.
	 */
	private class CancelDialogListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			mDialog.dismiss();
		}

	}
	
	/**
	 * Builds one fixed tab view per label up front and hands those same views to the grid, so the
	 * backgrounds set by SetFocus stay on the views the grid shows.
	 */
	private class GridAdapter extends BaseAdapter{
		
		private Context mContext;
		private TextView[] textViewItems;
		private LinearLayout[] linearLayoutItems; 
		private int focusPosition;
		
		public GridAdapter(Context mContext, String[] text_content_array) {
			super();
			this.mContext = mContext;
			this.textViewItems = new TextView[text_content_array.length];
			this.linearLayoutItems = new LinearLayout[text_content_array.length];
			for(int index = 0; index < text_content_array.length; index ++){
				this.linearLayoutItems[index] = new LinearLayout(this.mContext);
				this.textViewItems[index] = new TextView(this.mContext);
				this.textViewItems[index].setWidth(MyRes.PIC_SIZE_TAB_WIDTH);
				this.textViewItems[index].setHeight(MyRes.PIC_SIZE_TAB_HEIGHT);
				this.textViewItems[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
				this.textViewItems[index].setText(text_content_array[index]);
				this.textViewItems[index].setGravity(Gravity.CENTER);
				this.linearLayoutItems[index].setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( MyRes.PIC_SIZE_TAB_WIDTH, MyRes.PIC_SIZE_TAB_HEIGHT); 
				this.linearLayoutItems[index].addView(this.textViewItems[index], layoutParams);				
			}
		}

		@Override
		public int getCount() {
			return this.textViewItems.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public int getFocusPosition(){
			return this.focusPosition;
		}
		
		/**
		 * Gives every other tab the normal image and the chosen tab the selected image, and
		 * records the choice in focusPosition. position must be a valid tab index; focusPosition
		 * reads 0 before the first call.
		 */
		public void SetFocus(int position){
			int index;
			for(index = 0; index < this.textViewItems.length; index ++){
				if(index != position){
					MyRes.setBgDrawable(mActivity, this.textViewItems[index], "tab_normal.png", false);					
				}else{
					this.focusPosition = index;
				}
			}
			MyRes.setBgDrawable(mActivity, this.textViewItems[position], "tab_selected.png", false);
		}
		
		/**
		 * A recycled convertView is returned as it is; otherwise the prebuilt layout for that
		 * position is returned.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LinearLayout localLayout;
			
			if (convertView == null) {
				localLayout = this.linearLayoutItems[position];
			} else {
				localLayout = (LinearLayout) convertView;
			}
			return localLayout;
		}
	}
	
	class ItemClickEvent implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened
 		       View view,//The view within the AdapterView that was clicked
 		       int position,//The position of the view in the adapter
 		       long id//The row id of the item that was clicked
        ){
        	// Clicks made while a request is pending are dropped, not queued.
        	if(!isUpdateHistory){
        		SwitchGridView(position);
        	}
        }
	}
	
	/**
	 * Order matters: the service and mAppInfo must exist before the first requestHistory uses
	 * them, and the layout must exist before SwitchGridView touches the adapter and the list
	 * container. Opening the day tab starts the first fetch, because its cache is still null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		GlobalInfo.setActivityBaseFun(this);
		mOpensocialNetService = new OpensocialNetService(mActivity);
    	this.mAppInfo = GlobalInfo.getAppInfo();
		mySetContentView();
		SwitchGridView(DAY_INDEX);
	}
	
	/**
	 * Returns true for every key, so all keys are consumed. Only Back acts, by running a new
	 * MainMenuActivity's onCreate on the same host Activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			new MainMenuActivity(mActivity).onCreate(null);
		}
		return true;
	}
}
