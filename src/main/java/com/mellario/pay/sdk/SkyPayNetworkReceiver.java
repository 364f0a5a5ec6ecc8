/*
 * Starts SkyPayCheckService on each broadcast it receives while PluginStatus reports the check
 * enabled; the received intent's contents are ignored.
 */
package com.mellario.pay.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络切换时触发插件检查
 */
public class SkyPayNetworkReceiver extends BroadcastReceiver{

	@Override
    public void onReceive(Context context, Intent arg1) {
        // Checked here so no service is created when disabled.
        if(PluginStatus.isCheckEnabled(context)){
            Intent innerIntent = new Intent();
            innerIntent.setClass(context, SkyPayCheckService.class);
            context.startService(innerIntent);
        }
    }
}
