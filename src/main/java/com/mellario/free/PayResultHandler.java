/*
 * Turns a message carrying the Alipay client's result string into a dialog for the user. what 1
 * parses the string, checks its signature with ResultChecker, and shows either a tampering warning
 * or the memo text with a FinishOnClickListener that exits on success. Any other what shows a
 * generic failure alert. Any pending alert is cancelled first, and exceptions are printed rather
 * than thrown.
 */
package com.mellario.free;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

//支付结果消息处理器，专门用于显示支付宝交易结果相关提示对话框
final class PayResultHandler extends Handler {

    @Override
    public final void handleMessage(Message message) {
        try {
            String result = (String) message.obj;
            switch (message.what) {
                case 1:
                    //支付宝客户端返回交易情况，处理结果
                    PaymentDialogs.cancelAlertDialog();
                    try {

                        // Takes the text between "memo=" and ";result="; if ";result=" is absent,
                        // endIndex is -1, substring throws, and the catch below shows the raw
                        // result string instead.
                        int startIndex = result.indexOf("memo=");
                        int endIndex = result.indexOf(";result=");
                        String resultInfo = result.substring(startIndex
                                + "memo=".length(), endIndex);
                        com.pay.result.ResultChecker resultDetail = new com.pay.result.ResultChecker(result);
                        //判断交易订单信息是否被篡改
                        if (resultDetail.checkSign() == 1) {
                            //订单信息可能被非法篡改
                            PaymentDialogs.showDialog(MainFrameActivity.currentActivity, "提示",
                                    "您的订单信息已被非法篡改。", "确定", null, null, null, false);
                        } else {
                            //订单信息未被篡改，向用户展示支付结果
                            final boolean success = resultDetail.isPayOk();
                            // Drops the first and last character of the memo, e.g. "{}" becomes
                            // "", which selects the default message below; an empty resultInfo
                            // makes this throw and falls to the catch.
                            String memo = resultInfo.substring(1, resultInfo.length() - 1);
                            if (memo == null || memo.equals("")) {
                                memo = success ? "支付成功！" : "支付异常！请按确定键返回";

                            }
                            PaymentDialogs.showDialog(MainFrameActivity.currentActivity, "提示",
                                    memo, "确定", new FinishOnClickListener(this, success), null,
                                    null, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PaymentDialogs.showDialog(MainFrameActivity.currentActivity, "提示", result,
                                "确定", null, null, null, false);
                    }
                    break;
                default:
                    //其他情况，提示支付宝交易异常
                    PaymentDialogs.cancelAlertDialog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            MainFrameActivity.currentActivity);
                    builder.setTitle("提示");
                    builder.setMessage("支付宝交易异常，请重试");
                    builder.setPositiveButton("确定", null);
                    builder.show();
                    break;
            }
            // Runs after either branch; the outer catch also covers an obj that is not a String,
            // since the cast on entry would throw.
            super.handleMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
