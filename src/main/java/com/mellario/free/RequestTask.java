/*
 * Runs one payment action on a worker thread started by PaymentApi.startRequest. Each action fills
 * a parameter map from shared state in PaymentDialogs and FreePayment, builds a URL with
 * PaymentDialogs.buildSignedUrl, and hands it to PaymentApi.requestServer, which posts the result.
 * Action 1 instead downloads the pay-point icon itself and posts what 2 or 3. The actions are 0
 * init, 1 icon, 2 balance, 3 SMS, 4 Alipay quick pay, 5 third-party and 6 trade status.
 */
package com.mellario.free;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

final class RequestTask implements Runnable {
    /**
     * Fixed at construction, so one task runs exactly one action.
     */
    private final int action;

    RequestTask(final int actionId) {
        action = actionId;
    }

    @Override
    public final void run() {
        Message message;
        String packageUrl;
        Map<String, String> params = new HashMap<String, String>();
        switch (action) {
            // Initialization sends only mid, appid, the amount and api=init to payHost; its reply
            // fills the balance and unitName used by later steps.
            case 0:
                params.put("mid", String.valueOf(PaymentDialogs.mid));
                params.put("appid", String.valueOf(PaymentDialogs.appInfo.appID));
                params.put("tradeamount", String.valueOf(FreePayment.payAmount));
                params.put("api", "init");
                //生成最初请求需要的URL
                packageUrl = PaymentDialogs.buildSignedUrl(PaymentApi.payHost, "skypay", params);
                PaymentApi.requestServer(action, packageUrl);
                break;
            case 1:
                //下载计费点图标的线程
                message = new Message();
                try {
                    // unitName holds the icon URL decoded from the init reply, so this needs a
                    // finished action 0; a null or malformed URL throws and is reported as what 3.
                    URL url = new URL(FreePayment.unitName);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setConnectTimeout(10 * 1000);
                    httpURLConnection.setReadTimeout(20 * 1000);
                    if (HttpURLConnection.HTTP_OK == httpURLConnection.getResponseCode()) {
                        FreePayment.bitmapDrawable = new BitmapDrawable(httpURLConnection
                                .getInputStream());
                        // The downloaded image is scaled to 45 by 30 pixels with filtering and
                        // replaces the unscaled drawable.
                        Bitmap bitmap = Bitmap.createScaledBitmap(FreePayment.bitmapDrawable
                                .getBitmap(), 45, 30, true);
                        FreePayment.bitmapDrawable = new BitmapDrawable(bitmap);
                        message.what = 2;
                    } else {
                        message.what = 3;
                        FreePayment.bitmapDrawable = null;
                    }
                } catch (Exception e) {
                    // Any failure, including a body that decodes to no bitmap and makes the
                    // scaling throw, clears bitmapDrawable and posts what 3.
                    message.what = 3;
                    FreePayment.bitmapDrawable = null;
                }
                FreePayment.handler.sendMessage(message);
                break;
            case 5:
                //第三方支付
                params.put("api", "thirdpay");
                params.put("tradecode", String.valueOf(FreePayment.orderInfo.orderId));
                params.put("appid", String.valueOf(PaymentDialogs.appInfo.appID));
                params.put("sappid", String.valueOf(PaymentDialogs.appInfo.parentAppID));
                params.put("channelid", String.valueOf(PaymentDialogs.appInfo.chnID));
                params.put("mid", String.valueOf(PaymentDialogs.mid));
                // A positive amount sends the third-party request to coinHost's api/android/index;
                // zero or a negative amount goes to payHost's skypay.
                if (FreePayment.payAmount > 0) {
                    packageUrl = PaymentDialogs.buildSignedUrl(PaymentApi.coinHost, "api/android/index", params);
                } else {
                    packageUrl = PaymentDialogs.buildSignedUrl(PaymentApi.payHost, "skypay", params);
                }
                PaymentApi.requestServer(action, packageUrl);
                break;
            case 6:
                //获取所需的交易状态
                params.put("api", "gettradestatus");
                // Uses the trade id saved from the last action 3, 4 or 5 reply.
                params.put("tradeid", PaymentApi.tradeId);
                params.put("mid", String.valueOf(PaymentDialogs.mid));
                packageUrl = PaymentDialogs.buildSignedUrl(PaymentApi.coinHost, "api/android/index", params);
                PaymentApi.requestServer(action, packageUrl);
                break;
            case 2:
                //余额支付
                params.put("api", "coinpay");
                params.put("tradecode", String.valueOf(FreePayment.orderInfo.orderId));
                params.put("mid", String.valueOf(PaymentDialogs.mid));
                params.put("appid", String.valueOf(PaymentDialogs.appInfo.appID));
                params.put("sappid", String.valueOf(PaymentDialogs.appInfo.parentAppID));
                params.put("tradeamount", String.valueOf(FreePayment.payAmount));
                try {
                    // Re-reads each string's default-charset bytes as UTF-8. If a step throws, the
                    // exception is swallowed and the remaining fields keep their values; e.g. a
                    // null productName stays null.
                    FreePayment.productName = new String(FreePayment.productName.getBytes(), "utf8");
                    FreePayment.extraData = new String(FreePayment.extraData.getBytes(), "utf8");
                } catch (Exception e) {
                }
                params.put("tradetitle", FreePayment.productName);
                params.put("tradedesc", FreePayment.extraData);
                // Balance payment is the only action that also sends the IMSI, the MAC and the
                // orderNo check code.
                params.put("imsi", PaymentDialogs.deviceInfo.IMSI);
                params.put("mac", PaymentDialogs.deviceInfo.MAC);
                params.put("channelid", String.valueOf(PaymentDialogs.appInfo.chnID));
                params.put("checkcode", FreePayment.orderNo);
                packageUrl = PaymentDialogs.buildSignedUrl(PaymentApi.coinHost, "api/android/index", params);
                PaymentApi.requestServer(action, packageUrl);
                break;
            case 3:
                //短信支付
                params.put("api", "smspay");
                params.put("tradecode", String.valueOf(FreePayment.orderInfo.orderId));
                params.put("appid", String.valueOf(PaymentDialogs.appInfo.appID));
                params.put("sappid", String.valueOf(PaymentDialogs.appInfo.parentAppID));
                params.put("channelid", String.valueOf(PaymentDialogs.appInfo.chnID));
                params.put("tradeamount", String.valueOf(FreePayment.payAmount));
                params.put("tradetitle", FreePayment.productName);
                params.put("tradedesc", FreePayment.extraData);
                params.put("mid", String.valueOf(PaymentDialogs.mid));
                params.put("appname", PaymentDialogs.appInfo.appName);
                packageUrl = PaymentDialogs.buildSignedUrl(PaymentApi.payHost, "skypay", params);
                PaymentApi.requestServer(action, packageUrl);
                break;
            case 4:
                //支付宝快捷支付
                params.put("api", "alipay");
                params.put("tradecode", String.valueOf(FreePayment.orderInfo.orderId));
                params.put("appid", String.valueOf(PaymentDialogs.appInfo.appID));
                params.put("sappid", String.valueOf(PaymentDialogs.appInfo.parentAppID));
                params.put("channelid", String.valueOf(PaymentDialogs.appInfo.chnID));
                params.put("tradeamount", String.valueOf(FreePayment.payAmount));
                params.put("tradetitle", FreePayment.productName);
                params.put("tradedesc", FreePayment.extraData);
                params.put("mid", String.valueOf(PaymentDialogs.mid));

                packageUrl = PaymentDialogs.buildSignedUrl(PaymentApi.payHost, "skypay", params);
                PaymentApi.requestServer(action, packageUrl);
                break;
            // Unknown actions build no request and post no message, so the handler is not
            // notified.
            default:
                break;
        }

    }
}
