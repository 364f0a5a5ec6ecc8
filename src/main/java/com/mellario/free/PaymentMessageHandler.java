/*
 * Routes PaymentApi results, keyed by msg.what, to dialogs, the next request, MainFrameActivity or
 * FreePayment.queryCallback. Most cases first close the pending wait dialog.
 */
package com.mellario.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PaymentMessageHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// An amount that the balance covers is paid from the balance: a non-empty unitName first
		// triggers request 1, otherwise the confirm dialog shows. Otherwise the channel picker
		// opens.
		case 0:
			if ((FreePayment.payAmount > 0)
					&& (FreePayment.balance >= FreePayment.payAmount)) {
				if ((FreePayment.unitName != null)
						&& (!FreePayment.unitName.equals(""))) {
					PaymentApi.startRequest(1);
					return;
				}
				FreePayment.bitmapDrawable = null;
				PaymentDialogs.cancelAlertDialog();
				FreePayment.showPayConfirmDialog();
				return;
			}
			FreePayment.startMainFrameActivity();
			PaymentDialogs.cancelAlertDialog();
			break;

		case 1:
			FreePayment.clearBusy(false);
			PaymentDialogs.cancelAlertDialog();
			PaymentDialogs.showDialog(FreePayment.activity, "提示", "网络获取数据异常，请稍后再试",
					"确定", new ExitConfirmListener(this), null, null, false);
			return;
		case 2:
			PaymentDialogs.cancelAlertDialog();

			// With no open dialog, the confirm dialog is rebuilt; otherwise only the captcha image
			// is refreshed.
			if (PaymentDialogs.currentDialog == null) {
				FreePayment.showPayConfirmDialog();
				return;
			}
			if (FreePayment.captchaImage != null) {
				FreePayment.captchaImage
						.setImageBitmap(FreePayment.bitmapDrawable.getBitmap());
			}
			break;
		case 3:
			PaymentDialogs.cancelAlertDialog();

			if ((FreePayment.payAmount > 0)
					&& (FreePayment.balance >= FreePayment.payAmount)) {
				if (PaymentDialogs.currentDialog == null)
					FreePayment.showPayConfirmDialog();
				return;
			}
			PaymentDialogs.showDialog(FreePayment.activity, "提示", "网络获取数据异常，请稍后再试",
					"确定", new CloseDialogListener(this), null, null, false);
			return;
		case 4:
			PaymentDialogs.cancelAlertDialog();
			PaymentDialogs.showDialog(FreePayment.activity, "提示", "令牌支付成功",
					"确定", new PaySuccessListener(this), null, null, false);
			return;
		case 5:
			PaymentDialogs.cancelAlertDialog();

			// arg1 of 4 means a wrong captcha: the confirm dialog returns for another try.
			if (4 == msg.arg1) {
				FreePayment.showPayConfirmDialog();
				Toast.makeText(FreePayment.activity, "验证码错误，请重新输入",
						Toast.LENGTH_LONG).show();
				return;
			}
			PaymentDialogs.showDialog(FreePayment.activity, "提示", "网络获取数据异常，请稍后再试",
					"确定", new PayFailListener(this), null, null, false);
			return;
		case 6:
			PaymentDialogs.cancelAlertDialog();
			// The trade id is copied onto the order before the selected channel runs.
			FreePayment.orderInfo.tradeId = PaymentApi.tradeId;
			MainFrameActivity.runPayAction(MainFrameActivity.selectedChannel);
			return;
		case 8:
			MainFrameActivity.balanceText.setText("您的账户剩余：" + FreePayment.balance
					+ "令牌");
			// A pending balance query takes the result and is cleared; only without one does the
			// charge-finished dialog show.
			if (FreePayment.queryCallback != null) {
				FreePayment.queryCallback.callback(FreePayment.FREE_PAYMENT_RESULT_SUCCESS, null);
				FreePayment.queryCallback = null;
				return;
			}
			PaymentDialogs.cancelAlertDialog();
			MainFrameActivity.chargeStarted = false;
			PaymentDialogs.showDialog(MainFrameActivity.currentActivity, "提示",
					"令牌充值完毕", "确定", new DismissDialogListener(this), null,
					null, false);
			return;
		case 7:
			int mesCode = msg.arg1;
			PaymentDialogs.cancelAlertDialog();
			PaymentDialogs.showDialog(MainFrameActivity.currentActivity, "提示",
					(String) msg.obj, "确定", null, null, null, false);
			return;
		case 9:
			int ret = msg.arg1;
			// A pending query gets the failure and is cleared; otherwise the paying flag resets
			// and msg.obj is shown.
			if (FreePayment.queryCallback != null) {
				FreePayment.clearBusy(false);
				FreePayment.queryCallback.callback(FreePayment.FREE_PAYMENT_RESULT_FAIL, null);
				FreePayment.queryCallback = null;
				return;
			}
			FreePayment.paying = false;

			PaymentDialogs.cancelAlertDialog();
			PaymentDialogs.showDialog(MainFrameActivity.currentActivity, "提示",
					(String) msg.obj, "确定", null, null, null, false);
			return;
		case 10:
			if (FreePayment.queryCallback != null) {
				FreePayment.queryCallback.callback(FreePayment.FREE_PAYMENT_RESULT_WAIT, null);
				FreePayment.queryCallback = null;
			}
			break;
		// -1 reports a failed initialisation and clears the busy state.
		case -1:
			PaymentDialogs.cancelAlertDialog();
			FreePayment.clearBusy(false);
			PaymentDialogs.showDialog(FreePayment.activity, "提示",
					"系统初始化失败，请确保网络正常后重试", "确定", null, null, null, false);
		}
	}
}
