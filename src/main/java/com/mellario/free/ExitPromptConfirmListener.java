/*
 * Handles the confirm button of the exit prompt: a click exits with the cancelled-by-user result
 * and then dismisses the payment dialog.
 */
package com.mellario.free;

import android.view.View;

//退出支付对话框确定按钮对应的监听器
final class ExitPromptConfirmListener implements View.OnClickListener {

    ExitPromptConfirmListener(ExitPromptListener promptListener) {
    }

    @Override
    public final void onClick(View v) {
        MainFrameActivity.exitWithCode(FreePayment.FREE_PAYMENT_RESULT_CANCEL_BY_USER);
        PaymentDialogs.dismissDialog();
    }
}
