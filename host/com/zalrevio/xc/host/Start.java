package com.zalrevio.xc.host;

import android.content.Intent;
import android.os.Bundle;

import com.mellario.charge.activity.EnterChargeCenter;

import com.zalrevio.xc.MID;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.FreePayServer;
import standin.PayApiServer;
import standin.PluginServer;

/**
 * The start: launches MID as a device would, with Robolectric as the device, lets the game's
 * own thread run in real time, and reads commands from standard input (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GameSurface.class, DeviceToast.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** What an app hands the recharge centre (the keys of EnterChargeCenterActivity.parseAppInfo), less the omitted key. */
	public static Intent chargeIntent(String omit) {
		Bundle bundle = new Bundle();
		bundle.putString("merchantId_tag", PayApiServer.MERCHANT_ID);
		bundle.putString("merchantPwd_tag", PayApiServer.MERCHANT_PASSWORD);
		bundle.putString("sky_id_tag", "20001");
		bundle.putString("orderId_tag", "ORDER-1");
		bundle.putString("productName_tag", "100金币");
		bundle.putString("appHint_tag", "十字消除 · 充值中心");
		bundle.putInt("appId_tag", 7);
		bundle.putString("token_tag", "token-20001");
		bundle.putString("notify_address_tag", "http://127.0.0.1/notify");
		bundle.putInt("protal_id_tag", 3);
		bundle.remove(omit);
		return new Intent().putExtra(EnterChargeCenter.BUNDLE_NAME, bundle);
	}

	@Test
	public void session() throws Exception {
		Device device = new Device(System.out, new File("target/device"));
		String what = System.getProperty("start", "game");
		String api = PayApiServer.url(PayApiServer.start(0));
		String host = FreePayServer.host(FreePayServer.start(0));
		String plugins = PluginServer.configUrl(PluginServer.start(0));
		// Only the settings not given on the command line point at the stand-ins.
		String[][] settings = { { "mellario.charge.url", api }, { "mellario.pay.url", api }, { "mellario.free.payHost", host },
				{ "mellario.free.coinHost", host }, { "mellario.free.adsHost", host }, { "mellario.plugin.configUrl", plugins } };
		StringBuilder used = new StringBuilder("settings:");
		for (String[] setting : settings) {
			if (System.getProperty(setting[0]) == null) {
				System.setProperty(setting[0], setting[1]);
			}
			used.append(' ').append(setting[0]).append('=').append(System.getProperty(setting[0]));
		}
		System.out.println(used);
		if (what.equals("charge")) {
			// The SDK's screens are laid out for an hdpi 480×800 device; the centre asks for
			// landscape, and this device is held that way from the start.
			RuntimeEnvironment.setQualifiers("w533dp-h320dp-land-hdpi");
			device.start(EnterChargeCenter.class, chargeIntent(System.getProperty("omit", "")));
		} else if (what.equals("pay")) {
			RuntimeEnvironment.setQualifiers("w320dp-h533dp-hdpi");
			device.start(PayExample.class, new Intent());
		} else {
			device.start(MID.class, new Intent());
			GameSurface.current.holder.setRunning(true);
		}
		device.settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			System.out.println("> " + line);
			if (!device.command(line)) {
				break;
			}
		}
	}
}
