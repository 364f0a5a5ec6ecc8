/*
 * Cancel button on the payment page: drops the captcha image, dismisses the dialog, then reports a
 * user-cancel result.
 */
package com.mellario.free;

import android.view.View;

//支付页面点击取消按钮后的监听器
final class CancelPayListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        FreePayment.captchaImage = null;
        PaymentDialogs.dismissDialog();
        FreePayment.deliverResult(FreePayment.FREE_PAYMENT_RESULT_CANCEL_BY_USER);
    }
}
