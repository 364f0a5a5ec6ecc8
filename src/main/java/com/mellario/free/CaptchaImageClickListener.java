/*
 * Click handler for the captcha image; tapping it calls PaymentApi.startRequest(1).
 */
package com.mellario.free;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 获取验证码图片点击事件
 */
final class CaptchaImageClickListener implements OnClickListener {
    @Override
    public final void onClick(View v) {
        PaymentApi.startRequest(1);
    }
}
