/*
 * Drives the recharge centre under Robolectric with a scripted Device. Everything the Device shows
 * (dialogs, toasts, notifications, finishes) is recorded as text, and the tests assert on that
 * text and on GlobalInfo's current activity. Each test uses its own sky id so orders on
 * PayApiServer don't mix. Helpers place orders directly through RequestDataService and edit the
 * server's orders by reflection, so the background watch can be tested without waiting.
 */
package com.mellario.charge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.mellario.charge.models.GlobalInfo;
import com.mellario.charge.service.CheckResultBackgroundService;
import com.mellario.charge.utils.HttpDownloader;
import com.mellario.charge.utils.WriteSdCard;
import com.mellario.pay.model.CardOrder;
import com.mellario.pay.model.CardResult;
import com.zalrevio.xc.host.Device;
import com.zalrevio.xc.host.DeviceToast;
import com.zalrevio.xc.host.Start;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.PayApiServer;

/** The recharge centre, opened as an app opens it, against the stand-in pay API. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceToast.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeTest {
	// Only the port is taken from the property, so the property must be set, and it must name a
	// port or getPort gives -1.
	static final int PORT = URI.create(System.getProperty("mellario.charge.url")).getPort();
	@Rule
	public TemporaryFolder store = new TemporaryFolder();
	// This log keeps growing for the whole test, and contains checks search all of it, so text
	// printed earlier in the test still matches later.
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	Device device;

	@Before
	public void server() throws Exception {
		PayApiServer.start(PORT);
	}

	@After
	public void serverBack() throws Exception {
		// The server is started again after every test because
		// unreachableServerShowsNetworkTimeout stops it.
		PayApiServer.start(PORT);
	}

	void open(String omit, String skyId) throws Exception {
		device = new Device(new PrintStream(printed, true, "UTF-8"), store.getRoot());
		device.quietMillis = 100;
		Intent intent = Start.chargeIntent(omit);
		// The sky id is put into the bundle after chargeIntent builds it, replacing any value
		// under sky_id_tag. omit names the key to leave out, as token_tag is left out in the first
		// test.
		intent.getBundleExtra(EnterChargeCenter.BUNDLE_NAME).putString("sky_id_tag", skyId);
		device.start(EnterChargeCenter.class, intent);
		device.settle();
	}

	String printed() throws Exception {
		return printed.toString("UTF-8");
	}

	void order(String num, String pwd) throws Exception {
		// The input fields are found by their hint text. The number and password lengths, 17 and
		// 18, are the ones those hints ask for.
		device.run("item 1", "click 请输入17位卡号", "type " + num, "click 请输入18位密码", "type " + pwd, "click 确    定");
	}

	/** Orders placed straight through the API, as other devices of the same user would. */
	static CardResult apiOrder(String skyId) throws Exception {
		com.mellario.charge.service.RequestDataService api = new com.mellario.charge.service.RequestDataService();
		api.initAccessPoint(PayApiServer.MERCHANT_ID, PayApiServer.MERCHANT_PASSWORD, "7", skyId, "token");
		CardOrder order = new CardOrder();
		order.setCardIndex(1);
		order.setCardAmount(50);
		order.setCardNum("12345678901234567");
		order.setCardPasswd("123456789012345678");
		order.setSkyid(Long.parseLong(skyId));
		// Every call creates a new order for this sky id, so calling it twelve times gives twelve
		// history rows.
		return api.submitCharge(order);
	}

	/** Test-only: the stand-in never pays, so the test closes the order itself as paid. */
	static void markPaid(String skyChargeId) throws Exception {
		update(skyChargeId, "closed", true, "success", true, "status", "充值成功", "statusCode", 4, "realAmount", 5000);
	}

	/** Test-only: dates the order back by the stand-in's processing time, as if that time had passed. */
	static void processed(String skyChargeId) throws Exception {
		update(skyChargeId, "createTime", new Date(System.currentTimeMillis() - PayApiServer.PROCESSING_MILLIS));
	}

	@SuppressWarnings("unchecked")
	static void update(String skyChargeId, Object... keysAndValues) throws Exception {
		// The handler is reached through a system property and its private orders list through
		// reflection. If the property is missing, getClass throws NullPointerException.
		Object handler = System.getProperties().get("standin.PayApiServer.handler");
		Field field = handler.getClass().getDeclaredField("orders");
		field.setAccessible(true);
		synchronized (handler) {
			for (Map<String, Object> o : (List<Map<String, Object>>) field.get(handler)) {
				if (o.get("skyChargeId").equals(skyChargeId)) {
					// keysAndValues alternates key and value, so an odd count fails on the last
					// key. Every order with a matching skyChargeId is edited.
					for (int i = 0; i < keysAndValues.length; i += 2) {
						o.put((String) keysAndValues[i], keysAndValues[i + 1]);
					}
				}
			}
		}
	}

	@Test
	public void bundleMissingAKeyShowsTheErrorAndCloses() throws Exception {
		open("token_tag", "30001");
		assertTrue(printed().contains("dialog: [提示] [数据有误，请退出重试] [确    定]"));
		device.run("click 确    定");
		assertTrue(printed().contains("finished: EnterChargeCenter"));
	}

	@Test
	public void fullBundleOpensTheGridMenuWithItsPictures() throws Exception {
		open("", "30002");
		assertTrue(GlobalInfo.getActivityBaseFun() instanceof MainMenuActivity);
		GridView grid = (GridView) device.top().findViewById(MainMenuActivity.GRID_VIEW_ID);
		// Four grid cells, and one picture saved under RES_SAVE_PATH for each.
		assertEquals(4, grid.getCount());
		assertEquals(4, GlobalInfo.getWriteSdCard().getSdCardFile(MainMenuActivity.RES_SAVE_PATH).list().length);
	}

	@Test
	public void disabledGridRefusesQueryGridShowsHistoryCardGridAsksForTheCard() throws Exception {
		open("", "30003");
		device.run("item 3");
		assertTrue(printed().contains("dialog: [提示] [对不起，此功能暂时不能使用！] [确    定]"));
		device.run("click 确    定", "item 0");
		assertTrue(GlobalInfo.getActivityBaseFun() instanceof QueryChargeResultActivity);
		device.run("key back", "item 1");
		assertTrue(GlobalInfo.getActivityBaseFun() instanceof InputCardInfoActivity);
	}

	@Test
	public void cardInputChecksTheFieldsAndSubmitsTheOrder() throws Exception {
		open("", "30004");
		device.run("item 1", "click 确    定");
		assertTrue(printed().contains("dialog: [提示] [输入的信息不能为空！！] [确    定]"));
		// Three-digit entries pass the not-empty check but fail the length rule.
		device.run("click 确    定", "click 请输入17位卡号", "type 123", "click 请输入18位密码", "type 456", "click 确    定");
		assertTrue(printed().contains("dialog: [提示] [请检查卡号密码长度是否正确！] [确    定]"));
		// Each field is clicked by its current text, and the new digits are appended:
		// "123"+"45678901234567" gives 17 digits and "456"+"789012345678901" gives 18.
		device.run("click 确    定", "click 123", "type 45678901234567", "click 456", "type 789012345678901", "click 确    定");
		assertTrue(GlobalInfo.getActivityBaseFun() instanceof SubmitSuccessActivity);
		assertTrue(printed().contains("service: CheckResultBackgroundService"));
		assertNotNull(GlobalInfo.getCardResult().getSkyChargeId());
	}

	@Test
	public void successScreenQueriesTheOrderStartsTheWatchAndGoesBackToTheGame() throws Exception {
		open("", "30005");
		order("12345678901234567", "123456789012345678");
		assertTrue(printed().contains("service: CheckResultBackgroundService"));
		device.run("click 查看结果");
		assertTrue(printed().contains("dialog: [处理中] [指易付提醒您：充值卡10元正在处理中，请稍后查询] [确    定]"));
		device.run("click 确    定", "click 返回游戏");
		assertTrue(printed().contains("finished: EnterChargeCenter"));
	}

	@Test
	public void historyTabsListOrdersAndPageWithMore() throws Exception {
		// Twelve orders are more than one page, so "更多" shows until clicked. After that all twelve
		// rows appear, masked from 12345678901234567 to 1234****4567.
		for (int i = 0; i < 12; i++) {
			apiOrder("30006");
		}
		open("", "30006");
		device.run("item 0");
		assertTrue(device.find("更多") != null);
		device.run("click 更多");
		assertTrue(device.find("更多") == null);
		assertEquals(12, count("神州行充值卡: 1234****4567"));
		device.run("click 最近30天");
		assertTrue(device.find("更多") != null);
		open("", "30007");
		device.run("item 0");
		assertTrue(device.find("当  天没有充值记录") != null);
	}

	int count(String text) {
		return countIn(device.top().getWindow().getDecorView(), text);
	}

	static int countIn(android.view.View v, String text) {
		int n = v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text) ? 1 : 0;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				n += countIn(((android.view.ViewGroup) v).getChildAt(i), text);
			}
		}
		return n;
	}

	@Test
	public void backgroundWatchToastsAClosedOrderOrNotifiesAfterTheCentreCloses() throws Exception {
		open("", "30008");
		CardResult result = apiOrder("30008");
		markPaid(result.getSkyChargeId());
		Intent intent = new Intent().putExtra("sky_charge_id_type", result.getSkyChargeId());
		Robolectric.buildService(CheckResultBackgroundService.class, intent).create().startCommand(0, 1);
		waitFor("toast: [您于");
		assertTrue(printed().contains("使用神州行充值卡充值。充值成功50.0元]"));

		CardResult second = apiOrder("30008");
		// The second order is aged but unpaid. CLOSE_ACTION is delivered by idling the main looper
		// before the watch runs, so the result comes as a notification saying the recharge failed,
		// not as a toast.
		processed(second.getSkyChargeId());
		CheckResultBackgroundService service = Robolectric.buildService(CheckResultBackgroundService.class,
				new Intent().putExtra("sky_charge_id_type", second.getSkyChargeId())).create().get();
		device.top().sendBroadcast(new Intent(CheckResultBackgroundService.CLOSE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		service.onStartCommand(new Intent().putExtra("sky_charge_id_type", second.getSkyChargeId()), 0, 2);
		waitFor("notification: 充值结果: 您于");
		assertTrue(printed().contains("使用神州行充值卡充值。充值失败\n"));
	}

	void waitFor(String text) throws Exception {
		// Polls at most 100 times at 50 ms (about 5 s) and settles the device each round. On
		// timeout, the whole log becomes the failure message.
		for (int i = 0; i < 100 && !printed().contains(text); i++) {
			Thread.sleep(50);
			device.settle();
		}
		assertTrue(printed(), printed().contains(text));
	}

	@Test
	public void backKeyWalksTheScreens() throws Exception {
		open("", "30009");
		device.run("item 1", "key back");
		assertTrue(GlobalInfo.getActivityBaseFun() instanceof MainMenuActivity);
		device.run("item 0", "key back");
		assertTrue(GlobalInfo.getActivityBaseFun() instanceof MainMenuActivity);
		assertFalse(printed().contains("finished"));
		device.run("key back");
		assertTrue(printed().contains("finished: EnterChargeCenter"));
	}

	@Test
	public void unreachableServerShowsNetworkTimeout() throws Exception {
		// With the server stopped, the first API call fails and the timeout dialog shows.
		PayApiServer.stop();
		open("", "30010");
		assertTrue(printed().contains("dialog: [提示] [网络超时，请稍后再试…] [确    定]"));
		device.run("click 确    定");
		assertTrue(printed().contains("finished: EnterChargeCenter"));
	}

	@Test
	public void downloaderGivesUpAfterThreeFailuresInARowUntilASaveSucceeds() throws Exception {
		GlobalInfo.setWriteSdCard(new WriteSdCard(store.getRoot().getPath()));
		HttpDownloader downloader = new HttpDownloader();
		String dead = "http://127.0.0.1:1/none.png";
		for (int i = 0; i < 3; i++) {
			// Three failures in a row each return 0 and the fourth returns -2. A successful save
			// resets the count, so the dead URL gives 0 again. With replace off and f.png already
			// saved, the call gives 1.
			assertEquals(0, downloader.mydownload(dead, "", "f.png", true));
		}
		assertEquals(-2, downloader.mydownload(dead, "", "f.png", true));
		assertEquals(0, downloader.mydownload("http://127.0.0.1:" + PORT + "/pay-api/images/query.png", "", "f.png", true));
		assertEquals(0, downloader.mydownload(dead, "", "f.png", true));
		assertEquals(1, downloader.mydownload(dead, "", "f.png", false));
	}
}
