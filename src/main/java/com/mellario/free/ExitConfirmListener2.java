package com.mellario.free;

import android.view.View;

//退出支付对话框确定按钮对应的监听器
final class ExitConfirmListener2 implements View.OnClickListener {

    ExitConfirmListener2(ExitPromptListener promptListener) {
    }

    @Override
    public final void onClick(View v) {
        MainFrameActivity.exitWithCode(-2);
        PaymentDialogs.dismissDialog();
    }
}
