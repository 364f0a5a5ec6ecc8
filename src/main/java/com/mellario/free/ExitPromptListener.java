/*
 * Shows a prompt asking whether to quit the payment system; confirming runs
 * ExitPromptConfirmListener, while the cancel button gets no listener.
 */
package com.mellario.free;

import android.view.View;

//点击后弹出退出支付确认对话框的监听器
final class ExitPromptListener implements View.OnClickListener {

    ExitPromptListener(MainFrameActivity activity) {
    }

    @Override
    public final void onClick(View v) {
        PaymentDialogs.showDialog(MainFrameActivity.currentActivity, "提示", "退出支付系统？", "确定",
                new ExitPromptConfirmListener(this), "取消", null, false);
    }
}
