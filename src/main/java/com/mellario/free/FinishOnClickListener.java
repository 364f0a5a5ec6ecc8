/*
 * Confirm button of the Alipay result dialog: with a true flag it exits with the success code; it
 * always dismisses the dialog and ignores the handler argument.
 */
package com.mellario.free;

import android.view.View;

//支付结果对话框确定按钮，该类专门用于支付宝交易结果展示
final class FinishOnClickListener implements View.OnClickListener {
    private final boolean finishOnConfirm;

    FinishOnClickListener(final PayResultHandler resultHandler, final boolean finish) {
        this.finishOnConfirm = finish;
    }

    @Override
    public final void onClick(View v) {
        if (finishOnConfirm) {
            MainFrameActivity.exitWithCode(FreePayment.FREE_PAYMENT_RESULT_SUCCESS);
        }
        PaymentDialogs.dismissDialog();
    }
}
