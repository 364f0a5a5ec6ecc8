/*
 * Builds the plugin's dialogs entirely in code: a waiting dialog with logo, message and spinner,
 * and error or success dialogs with icon, title, divider, message and a confirm button. Sizes come
 * from MyRes picture sizes and constants scaled by EnterChargeCenter.SCALE / 1.5. Each builder
 * lays out views, puts the background image on an inner panel, wraps that in an outer
 * RelativeLayout with bottom padding, shows an AlertDialog and then replaces its window content.
 */
package com.mellario.charge.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.charge.activity.EnterChargeCenter;
import com.mellario.charge.res.MyRes;

public class CreateDialog {
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Static constants
	// start ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	private static final int FONT_SIZE_TITLE = (int) (24 * EnterChargeCenter.SCALE / 1.5);
	private static final int FONT_SIZE_NOMAL = (int) (18 * EnterChargeCenter.SCALE / 1.5);
	private static final int FONT_SPACE_NOMAL = (int) (15 * EnterChargeCenter.SCALE / 1.5);
	/**
	 * View ids that the RelativeLayout rules in myDialog refer to; they must stay distinct within
	 * one layout.
	 */
	private static final int ICON_ID = 8000;
	private static final int TITLE_ID = 8001;
	private static final int LINE_ID = 8002;
	private static final int MESSAGE_ID = 8003;
	/**
	 * Panel-top-to-divider distance and the message's side margin; both also feed the
	 * message-height total in myDialog.
	 */
	private static final int LINE_Y_OFFSET = (int) (70 * EnterChargeCenter.SCALE / 1.5);
	private static final int MESSAGE_X_OFFSET = (int) (30 * EnterChargeCenter.SCALE / 1.5);
	private static final int MESSAGE_COLOR = 0xFF6D6D6D;

	/**
	 * Shows and returns a panel stacking logo, message and an indeterminate ProgressBar; nothing
	 * here dismisses it, so the caller keeps the Dialog.
	 */
	public static Dialog waitingDialog(Object o, Context context, String msg) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		TextView iconView = new TextView(context);
		iconView.setWidth(MyRes.PIC_SIZE_LOGO_WIDTH);
		iconView.setHeight(MyRes.PIC_SIZE_LOGO_HEIGHT);
		MyRes.setBgDrawable(context, iconView, "logo.png", false);
		LinearLayout.LayoutParams mLayoutParams2 = new LinearLayout.LayoutParams(MyRes.PIC_SIZE_LOGO_WIDTH, MyRes.PIC_SIZE_LOGO_HEIGHT);
		mLayoutParams2.setMargins(0, (int) (10 * EnterChargeCenter.SCALE / 1.5), 0, 0);
		linearLayout.addView(iconView, mLayoutParams2);
		TextView mTextview = new TextView(context);
		mTextview.setText(msg);
		mTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
		mTextview.setTextColor(MESSAGE_COLOR);
		mTextview.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams mLayoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams3.setMargins(MESSAGE_X_OFFSET, (int) (10 * EnterChargeCenter.SCALE / 1.5), MESSAGE_X_OFFSET, 0);
		linearLayout.addView(mTextview, mLayoutParams3);
		ProgressBar progressBar = new ProgressBar(context);
		LinearLayout.LayoutParams mLayoutParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams4.setMargins(0, (int) (15 * EnterChargeCenter.SCALE / 1.5), 0, 0);
		linearLayout.addView(progressBar, mLayoutParams4);
		// Panel is the dialog picture width and its height plus 20 scaled px; the wrapper's bottom
		// padding lies outside the background image.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(MyRes.PIC_SIZE_DIALOG_WIDTH,
				MyRes.PIC_SIZE_DIALOG_HEIGHT + (int) (20 * EnterChargeCenter.SCALE / 1.5));
		RelativeLayout mRelativeLayout = new RelativeLayout(context);
		mRelativeLayout.setPadding(0, 0, 0, (int) (20 * EnterChargeCenter.SCALE / 1.5));
		mRelativeLayout.addView(linearLayout, mLayoutParams);
		MyRes.setBgDrawable(o, linearLayout, "start_dialog.png", false);
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, replacing any content set earlier.
		Dialog mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		mDialog.getWindow().setContentView(mRelativeLayout);
		return mDialog;
	}

	public static Dialog successDialog(Context mContext, String msgTitle) {
		return null;
	}

	/**
	 * Stacks icon with title beside it, a divider, the centred message and a confirm button wired
	 * to onClickListener. The panel gets a fixed pixel height, summed in messageHeight as each
	 * vertical piece is placed.
	 */
	private static Dialog myDialog(Object o, Context context, String picName, String titleString, String messageString, View.OnClickListener onClickListener) {
		RelativeLayout mRelativeLayout = new RelativeLayout(context);
		TextView iconView = new TextView(context);
		iconView.setWidth(MyRes.PIC_SIZE_WORING_WIDTH);
		iconView.setHeight(MyRes.PIC_SIZE_WORING_HEIGHT);
		iconView.setId(ICON_ID);
		MyRes.setBgDrawable(o, iconView, picName, false);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(MyRes.PIC_SIZE_WORING_WIDTH, MyRes.PIC_SIZE_WORING_HEIGHT);
		mLayoutParams.setMargins((int) (30 * EnterChargeCenter.SCALE / 1.5), (int) (10 * EnterChargeCenter.SCALE / 1.5), 0, 0);
		mRelativeLayout.addView(iconView, mLayoutParams);
		TextView mTextview = new TextView(context);
		mTextview.setId(TITLE_ID);
		mTextview.setText(titleString);
		mTextview.setGravity(Gravity.CENTER);
		mTextview.setHeight(MyRes.PIC_SIZE_WORING_HEIGHT);
		mTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_TITLE);
		mTextview.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams1.setMargins((int) (10 * EnterChargeCenter.SCALE / 1.5), 0, 0, 0);
		// Title height equals the icon's and bottoms align, so Gravity.CENTER centres the text
		// against the icon.
		mLayoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, ICON_ID);
		mLayoutParams1.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		mRelativeLayout.addView(mTextview, mLayoutParams1);
		TextView lineView = new TextView(context);
		lineView.setId(LINE_ID);
		lineView.setHeight(2);
		lineView.setWidth(MyRes.PIC_SIZE_DIALOG_WIDTH - 6);
		MyRes.setBgDrawable(o, lineView, "line.png", true);
		RelativeLayout.LayoutParams mLayoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 2);
		// BELOW measures from the icon's bottom, so subtracting its 10 scaled px top margin and
		// height puts the divider top LINE_Y_OFFSET from the panel top.
		mLayoutParams2.setMargins(0, LINE_Y_OFFSET - (int) (10 * EnterChargeCenter.SCALE / 1.5) - MyRes.PIC_SIZE_WORING_HEIGHT, 0, 0);
		mLayoutParams2.addRule(RelativeLayout.BELOW, ICON_ID);
		mLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeLayout.addView(lineView, mLayoutParams2);
		// Running panel height: divider offset plus its 2 px thickness, then message, button and
		// margins in stacking order.
		int messageHeight = LINE_Y_OFFSET + 2;
		TextView mTextview2 = new TextView(context);
		mTextview2.setText(messageString);
		mTextview2.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
		mTextview2.setTextColor(MESSAGE_COLOR);
		mTextview2.setLineSpacing(FONT_SPACE_NOMAL, 1);
		mTextview2.setId(MESSAGE_ID);
		mTextview2.setGravity(Gravity.CENTER);
		mTextview2.setWidth(MyRes.PIC_SIZE_DIALOG_WIDTH - MESSAGE_X_OFFSET * 2);
		RelativeLayout.LayoutParams mLayoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams3.setMargins(MESSAGE_X_OFFSET, (int) (25 * EnterChargeCenter.SCALE / 1.5), MESSAGE_X_OFFSET, 0);
		mLayoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLayoutParams3.addRule(RelativeLayout.BELOW, LINE_ID);
		mRelativeLayout.addView(mTextview2, mLayoutParams3);
		/* 计算字符串信息是一行还是多行,以便生成欲显示的view */
		int maxPerLine = (MyRes.PIC_SIZE_DIALOG_WIDTH - MESSAGE_X_OFFSET * 2) / FONT_SIZE_NOMAL;
		// Treats each character as FONT_SIZE_NOMAL wide and rounds up: at SCALE 1.5 with a 400 px
		// dialog, maxPerLine = (400 - 60) / 18 = 18, so 40 characters give 2 rows plus 1 for the
		// remainder, 3; an empty message gives 0.
		int rows = messageString.length() / maxPerLine;
		if ((messageString.length() % maxPerLine) != 0) {
			rows++;
		}
		// Each row is font size plus spacing; one extra spacing and the message's 25 scaled px top
		// margin finish the block.
		messageHeight += rows * (FONT_SIZE_NOMAL + FONT_SPACE_NOMAL);
		messageHeight += FONT_SPACE_NOMAL;
		messageHeight += (int) (25 * EnterChargeCenter.SCALE / 1.5);
		SetCtrlBackgroundListener setCtrlBackgroundListener = new SetCtrlBackgroundListener("button_normal.png", "button_selected.png");
		Button mButton = new Button(context);
		String buttonTitle = "确    定";
		mButton.setText(buttonTitle);
		mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
		mButton.setTextColor(Color.WHITE);
		mButton.setHeight(MyRes.PIC_SIZE_BUTTON_HEIGHT);
		mButton.setWidth(MyRes.PIC_SIZE_BUTTON_WIDTH);
		mButton.setPadding(1, 1, 1, 1);
		MyRes.setBgDrawable(o, mButton, "button_normal.png", false);
		mButton.setOnFocusChangeListener(setCtrlBackgroundListener);
		mButton.setOnTouchListener(setCtrlBackgroundListener);
		mButton.setOnClickListener(onClickListener);
		RelativeLayout.LayoutParams mLayoutParams4 = new RelativeLayout.LayoutParams(MyRes.PIC_SIZE_BUTTON_WIDTH, MyRes.PIC_SIZE_BUTTON_HEIGHT);
		mLayoutParams4.setMargins(0, (int) (25 * EnterChargeCenter.SCALE / 1.5), 0, 0);
		mLayoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLayoutParams4.addRule(RelativeLayout.BELOW, MESSAGE_ID);
		mRelativeLayout.addView(mButton, mLayoutParams4);
		messageHeight += (int) (25 * EnterChargeCenter.SCALE / 1.5);
		messageHeight += MyRes.PIC_SIZE_BUTTON_HEIGHT;
		messageHeight += (int) (20 * EnterChargeCenter.SCALE / 1.5);
		// Panel takes the dialog width and the summed height; the wrapper adds bottom padding
		// outside its background.
		RelativeLayout.LayoutParams mLayoutParams5 = new RelativeLayout.LayoutParams(MyRes.PIC_SIZE_DIALOG_WIDTH, messageHeight);
		RelativeLayout mRelativeLayout2 = new RelativeLayout(context);
		mRelativeLayout2.setPadding(0, 0, 0, (int) (20 * EnterChargeCenter.SCALE / 1.5));
		mRelativeLayout2.addView(mRelativeLayout, mLayoutParams5);
		MyRes.setBgDrawable(o, mRelativeLayout, "start_dialog.png", false);
		Dialog mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		mDialog.getWindow().setContentView(mRelativeLayout2);
		return mDialog;
	}

	/**
	 * Warning-icon variant of myDialog; clicking the button runs only the caller's listener.
	 */
	public static Dialog errorDialog(Object o, Context context, String titleString, String messageString, View.OnClickListener onClickListener) {
		return myDialog(o, context, "woring.png", titleString, messageString, onClickListener);
	}

	public static Dialog successDialog(Object o, Context context, String titleString, String messageString, View.OnClickListener onClickListener) {
		return myDialog(o, context, "success.png", titleString, messageString, onClickListener);
	}

}
