/*
 * Timer task that calls PaymentDialogs.requestMid again with the same SDK instance and callback,
 * so requestMid can poll for a MID every two seconds.
 */
package com.mellario.free;

import com.mellario.freesky.basic.FsSdkBasic;

import java.util.TimerTask;

final class MidRetryTask extends TimerTask {

    private final PaymentDialogs.ResultCallback callback;

    private final FsSdkBasic fsSdk;

    @Override
    public final void run() {
        PaymentDialogs.requestMid(this.fsSdk, this.callback);
    }

    MidRetryTask(FsSdkBasic fsSdk, PaymentDialogs.ResultCallback callback) {
        this.fsSdk = fsSdk;
        this.callback = callback;
    }
}
