/*
 * Click handler for the underlined text link beside the captcha; it also calls
 * PaymentApi.startRequest(1).
 */
package com.mellario.free;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 看不清文字点击事件
 */
final class CaptchaTextClickListener implements OnClickListener {
    @Override
    public final void onClick(View v) {
        PaymentApi.startRequest(1);
    }
}
