/*
 * Confirm button for leaving payment: exits the main activity with the user-cancel code, then
 * dismisses the dialog; the constructor ignores its activity argument.
 */
package com.mellario.free;

import android.view.View;

//对话框确定按钮对应的监听器
final class ExitPaymentListener implements View.OnClickListener {

    ExitPaymentListener(MainFrameActivity activity) {
    }

    @Override
    public final void onClick(View v) {
        MainFrameActivity.exitWithCode(FreePayment.FREE_PAYMENT_RESULT_CANCEL_BY_USER);
        PaymentDialogs.dismissDialog();
    }
}
