/*
 * Submits the captcha: when an input box exists, anything other than exactly four characters is
 * rejected with a toast; otherwise it closes the dialog, shows a wait dialog and starts request 2.
 */
package com.mellario.free;

import android.view.View;
import android.widget.Toast;

final class VerifyCodeSubmitListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		FreePayment.captchaImage = null;
		if (FreePayment.captchaInput != null) {
			FreePayment.orderNo = FreePayment.captchaInput.getText().toString();
			if ((FreePayment.orderNo.equals(""))
					|| (FreePayment.orderNo.length() != 4)) {
				Toast.makeText(FreePayment.activity, "请输入完整验证码",
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		PaymentDialogs.dismissDialog();
		PaymentDialogs.showWaitDialog(FreePayment.activity, "正在支付中…", false);
		PaymentApi.startRequest(2);
	}
}
