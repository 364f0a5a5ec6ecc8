/*
 * Clears the FreePayment.paying flag and dismisses the dialog; the constructor ignores its
 * activity argument.
 */
package com.mellario.free;

import android.view.View;

//点击后清除支付中标识并关闭对话框
final class PaymentFlagListener implements View.OnClickListener {

    PaymentFlagListener(MainFrameActivity activity) {
    }

    @Override
    public final void onClick(View v) {
        FreePayment.paying = false;
        PaymentDialogs.dismissDialog();
    }
}
