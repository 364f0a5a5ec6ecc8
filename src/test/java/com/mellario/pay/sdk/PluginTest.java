/*
 * Exercises the plugin check that a connectivity broadcast starts through SkyPayCheckService,
 * against a local PluginServer whose JSON config the tests edit, and one SMS payment from the
 * channel screen. Most tests read the number PluginStatus keeps for the app: 6 once the plugin is
 * kept, while 3, 5 and 2 are seen during a check that waits on its download delay, rejects the
 * file's digest or cannot reach the config, and 0 once the service has ended after those. The
 * check is either run by broadcast through Device or called directly on a created service so the
 * status can be read before it is destroyed.
 */
package com.mellario.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.mellario.free.MainFrameActivity;
import com.zalrevio.xc.host.Device;
import com.zalrevio.xc.host.DeviceToast;
import com.zalrevio.xc.host.PayExample;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import standin.FreePayServer;
import standin.PluginServer;

/** The plugin check a network change starts, and SMS pay from the channel screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceToast.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginTest {
	// The port of the config URL; URI.getPort gives -1 when the URL names none.
	static final int PORT = URI.create(System.getProperty("mellario.plugin.configUrl")).getPort();
	@Rule
	public TemporaryFolder store = new TemporaryFolder();
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	// The Robolectric application, whose files directory is where the plugin file lands.
	final Context app = RuntimeEnvironment.getApplication();
	Device device;

	@Before
	public void open() throws Exception {
		PluginServer.start(PORT);
		device = new Device(new PrintStream(printed, true, "UTF-8"), store.getRoot());
		device.quietMillis = 100;
	}

	@After
	public void serverBack() throws Exception {
		// Stopping first and then starting leaves a running server for the next test, also after a
		// test that stopped it.
		PluginServer.stop();
		PluginServer.start(PORT);
	}

	File plugin() {
		return new File(app.getFilesDir(), "skymobipay.apk");
	}

	/** Test-only: changes what the stand-in's config says. */
	static void config(String key, Object value) throws Exception {
		// The server publishes its handler in the system properties; its private config JSONObject
		// is changed under the handler's lock so the server thread sees a whole update.
		Object handler = System.getProperties().get("standin.PluginServer.handler");
		Field f = handler.getClass().getDeclaredField("config");
		f.setAccessible(true);
		synchronized (handler) {
			((JSONObject) f.get(handler)).put(key, value);
		}
	}

	@Test
	public void networkChangeFetchesChecksKeepsAndCopiesThePluginOnce() throws Exception {
		// One broadcast runs the service to its end: the file is fetched, checked and kept in the
		// files directory, and a copy is written under external storage.
		device.command("broadcast android.net.conn.CONNECTIVITY_CHANGE");
		assertEquals(6, PluginStatus.getStatus(app));
		assertTrue(printed.toString("UTF-8").contains("service: SkyPayCheckService\nservice stopped: SkyPayCheckService"));
		assertTrue(plugin().length() > 0);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.mellario.pay/plugins/skymobipay.apk").exists());

		// A second broadcast after deleting the file does not fetch it again, because the status
		// is still 6.
		plugin().delete();
		device.command("broadcast android.net.conn.CONNECTIVITY_CHANGE");
		assertFalse(plugin().exists());
		assertEquals(6, PluginStatus.getStatus(app));
	}

	/** The check as the service's worker runs it, with the service kept open to see the status. */
	int check() {
		// Creates the service and runs the check on the test thread, instead of on the service's
		// worker.
		ServiceController<SkyPayCheckService> service = Robolectric.buildService(SkyPayCheckService.class).create();
		service.get().runPluginCheck();
		// Read before destroy, because in the checks below the status reads 0 once the service has
		// ended.
		int status = PluginStatus.getStatus(app);
		service.destroy();
		return status;
	}

	@Test
	public void downloadWaitsForItsDelay() throws Exception {
		// A delay far beyond the test's run, so the check stops at status 3 without downloading.
		config("downloadDelay", Long.MAX_VALUE / 2);
		assertEquals(3, check());
		assertFalse(plugin().exists());
		assertEquals(0, PluginStatus.getStatus(app));
	}

	@Test
	public void pluginWhoseMd5DoesNotMatchIsNotKept() throws Exception {
		// With fileMd5 changed in the config, the fetched file is rejected with status 5 and not
		// kept.
		config("fileMd5", "00000000000000000000000000000000");
		assertEquals(5, check());
		assertFalse(plugin().exists());
	}

	@Test
	public void unreachableConfigLeavesStatus2UntilTheServiceEnds() throws Exception {
		PluginServer.stop();
		assertEquals(2, check());
		assertEquals(0, PluginStatus.getStatus(app));
	}

	@Test
	public void keptPluginSkipsTheWork() throws Exception {
		// A status of 6 from before makes the broadcast skip the download, so no file appears.
		PluginStatus.setStatus(app, 6);
		device.command("broadcast android.net.conn.CONNECTIVITY_CHANGE");
		assertFalse(plugin().exists());
		assertEquals(6, PluginStatus.getStatus(app));
	}

	@Test
	public void serviceStartedWithoutANetworkStopsWithoutChecking() throws Exception {
		// Without an active network the started service stops itself and logs nothing under the
		// tag "log.e".
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.startService(new Intent(app, SkyPayCheckService.class));
		device.settle();
		assertTrue(printed.toString("UTF-8").contains("service stopped: SkyPayCheckService"));
		assertEquals(0, ShadowLog.getLogsForTag("log.e").size());
	}

	@Test
	public void smsPayAnswersUnpaidAndStaysOnTheChannels() throws Exception {
		// This class does not start the pay server in open(), so this test starts it on the
		// payHost port.
		FreePayServer.start(Integer.parseInt(System.getProperty("mellario.free.payHost").split(":")[1]));
		PayExample example = device.start(PayExample.class, new Intent());
		device.command("click 支付");
		device.command("click 短信");
		assertTrue(printed.toString("UTF-8").contains("dialog: [短信直付] [短信支付未完成，未扣款]"));
		assertTrue(device.top() instanceof MainFrameActivity);
		// An empty result text means the SMS answer left the app without a callback yet.
		assertEquals("", example.result.getText().toString());
	}
}
