/*
 * Drives the token payment the way an app does, by tapping through PayExample on a Robolectric
 * device while local FreePayServer and PayApiServer instances answer on ports read from system
 * properties. Before each test both servers start, FreePayment.busy is cleared and a fresh Device
 * is opened whose dialogs, toasts, activities and intents are printed into a buffer that the
 * assertions search. Outcomes are read from the example app's result text: here -2 follows a
 * cancel or an unpaid exit, 0 a paid trade, -1 a network failure and -3 a query on a trade still
 * open. Some tests change the server's balances, captchas or trades by reflection before the next
 * tap.
 */
package com.mellario.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.net.ConnectivityManager;

import com.mellario.charge.activity.MainMenuActivity;
import com.mellario.charge.models.GlobalInfo;
import com.zalrevio.xc.host.Device;
import com.zalrevio.xc.host.DeviceToast;
import com.zalrevio.xc.host.PayExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.FreePayServer;
import standin.PayApiServer;

/** The token payment, called as an app calls it (PayExample), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceToast.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreePaymentTest {
	static final int PORT = Integer.parseInt(System.getProperty("mellario.free.payHost").split(":")[1]);
	@Rule
	public TemporaryFolder store = new TemporaryFolder();
	// Device writes everything it sees here through an auto-flushing UTF-8 PrintStream, so
	// printed() shows each line as soon as it is written.
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	Device device;
	PayExample app;

	@Before
	public void open() throws Exception {
		FreePayServer.start(PORT);
		PayApiServer.start(URI.create(System.getProperty("mellario.charge.url")).getPort());
		// busy is static and outlives a test, so a test that ended mid-payment would make the next
		// pay call be refused.
		FreePayment.busy = false;
		device = new Device(new PrintStream(printed, true, "UTF-8"), store.getRoot());
		device.quietMillis = 100;
		app = device.start(PayExample.class, new Intent());
	}

	@After
	public void serverBack() throws Exception {
		// Starts the pay server again after each test, so a test that stopped it does not leave it
		// down.
		FreePayServer.start(PORT);
	}

	String printed() throws Exception {
		return printed.toString("UTF-8");
	}

	// The text PayExample shows after a pay or query callback, e.g. "支付结果：0".
	String result() {
		return app.result.getText().toString();
	}

	/** Test-only: reaches into the stand-in, which never gives tokens nor marks trades paid. */
	@SuppressWarnings("unchecked")
	static <T> T server(String field) throws Exception {
		// The server publishes its handler object in the system properties; the named private
		// field is read by reflection. The cast is unchecked, so a wrong T only fails with a
		// ClassCastException where the value is used.
		Object handler = System.getProperties().get("standin.FreePayServer.handler");
		Field f = handler.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(handler);
	}

	@Test
	public void badParametersAndASecondPayWhileBusyAreRefused() throws Exception {
		// As the first call of the process: nothing set up yet.
		Field initialized = FreePayment.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		// With scale 0 and an empty product name, pay returns RESULT_FAILURE at once and queues
		// the invalid-parameter dialog instead of opening a payment.
		FreePayment.scale = 0;
		assertEquals(FreePayment.RESULT_FAILURE, FreePayment.pay(app, "u", 100, "", null, (c, o) -> {
		}));
		// Lets the queued dialog show before the output is searched.
		device.settle();
		assertTrue(printed().contains("dialog: [提示] [无效的参数] [确定]"));
		// Checks that the message view is actually laid out with a text size, not only that it was
		// printed.
		assertTrue(((TextView) device.find("无效的参数")).getTextSize() > 0);
		// Closing the dialog and tapping pay opens MainFrameActivity, which leaves a payment in
		// progress.
		device.run("click 确定", "click 支付");
		assertTrue(printed().contains("activity: MainFrameActivity"));
		// A well-formed call made while that payment is still open is refused with RESULT_FAILURE.
		assertEquals(FreePayment.RESULT_FAILURE, FreePayment.pay(app, "u", 100, "金币", null, (c, o) -> {
		}));
	}

	@Test
	public void enoughTokensPayAfterTheCaptchaCheck() throws Exception {
		// At the server's starting balance, backing out and confirming the exit answers -2.
		device.run("click 支付", "key back", "click 确定");
		assertEquals("支付结果：-2", result());
		Map<String, Integer> balances = server("balances");
		// Locks the handler so that the server thread does not read the balance map while it is
		// being changed.
		synchronized (System.getProperties().get("standin.FreePayServer.handler")) {
			// The server keys balances by the member id as text; 500 covers the 100-token price,
			// so the captcha dialog appears instead of the channel list.
			balances.put(String.valueOf(PaymentDialogs.mid), 500);
		}
		device.run("click 支付");
		assertTrue(printed().contains("dialog: [令牌快速支付] [您的令牌账户当前余额为：500，需支付100令牌，请输入下图验证码后确认支付。] [看不清] [确定] [取消]"));
		device.run("click 取消");
		assertEquals("支付结果：-2", result());

		// The captcha the server holds for this member, read directly so the test can type it.
		String code = this.<Map<String, String>>server("captchas").get(String.valueOf(PaymentDialogs.mid));
		device.run("click 支付");
		// Routes the typed text to the captcha field of the dialog.
		device.field = FreePayment.captchaInput;
		// Three digits are too few, so the dialog stays open and warns that the code is
		// incomplete.
		device.run("type 123", "click 确定");
		assertTrue(printed().contains("toast: [请输入完整验证码]"));
		// Picks a four-digit answer that surely differs from the real one.
		String wrong = code.equals("0000") ? "1111" : "0000";
		FreePayment.captchaInput.setText(wrong);
		device.run("click 确定");
		assertTrue(printed().contains("toast: [验证码错误，请重新输入]"));
		// Read again after the wrong try, so the answer typed is the captcha the server holds now.
		code = this.<Map<String, String>>server("captchas").get(String.valueOf(PaymentDialogs.mid));
		FreePayment.captchaInput.setText(code);
		device.run("click 确定");
		assertTrue(printed().contains("dialog: [提示] [令牌支付成功] [确定]"));
		device.run("click 确定");
		assertEquals("支付结果：0", result());
	}

	@Test
	public void lowBalanceOpensTheChannelsEachAnsweringUnpaid() throws Exception {
		// With the starting balance too low for the price, pay opens the channel list.
		device.run("click 支付");
		assertTrue(device.find("短信") != null && device.find("支付宝") != null && device.find("指易付") != null && device.find("免费获取令牌") != null);
		device.run("click 短信");
		assertTrue(printed().contains("dialog: [短信直付] [短信支付未完成，未扣款]"));
		device.run("click 支付宝");
		assertTrue(printed().contains("dialog: [提示] [支付未完成，未扣款] [确定]"));
		device.run("click 确定", "click 指易付");
		// The 指易付 channel opens the recharge centre, whose base activity is then MainMenuActivity.
		assertTrue(printed().contains("activity: EnterChargeCenter"));
		assertTrue(GlobalInfo.getActivityBaseFun() instanceof MainMenuActivity);
		device.run("key back");
		// Coming back from the recharge centre leaves a dialog that waits for the server's charge
		// notice until cancelled.
		assertTrue(printed().contains("dialog: [提示] [等待服务端充值结果通知…] [取消]"));
		device.run("click 取消", "click 免费获取令牌");
		// The free-token entry sends a VIEW intent to the pay server's adwall page on the same
		// port.
		assertTrue(printed().contains("intent: android.intent.action.VIEW http://127.0.0.1:" + PORT + "/wap/adwall?appid="));
		device.run("click 返回");
		assertTrue(printed().contains("dialog: [提示] [退出支付系统？] [确定] [取消]"));
		device.run("click 确定");
		assertEquals("支付结果：-2", result());
	}

	@Test
	public void queryReportsWaitingPaidOrFailed() throws Exception {
		// SMS, back and confirm end the payment; querying the trade that was left open then
		// answers -3.
		device.run("click 支付", "click 短信", "click 返回", "click 确定", "click 查询");
		// The printed output is the failure message, so a wrong result shows what the device saw.
		assertEquals(printed(), "查询结果：-3", result());
		Map<String, int[]> trades = server("trades");
		synchronized (System.getProperties().get("standin.FreePayServer.handler")) {
			// Sets the paid flag, at index 1 of the server's trade record for the current trade
			// id, so the next query answers 0.
			trades.get(PaymentApi.tradeId)[1] = 1;
		}
		device.run("click 查询");
		assertEquals("查询结果：0", result());
		// With the server down the query answers -1.
		FreePayServer.stop();
		device.run("click 查询");
		assertEquals("查询结果：-1", result());
	}

	@Test
	public void networkFailureShowsTheDialogAndCallsBackFailed() throws Exception {
		// With the pay server down the first request fails, shows the network dialog and calls
		// back -1, clearing busy.
		FreePayServer.stop();
		device.run("click 支付");
		assertTrue(printed().contains("dialog: [提示] [网络获取数据异常，请稍后再试] [确定]"));
		device.run("click 确定");
		assertEquals("支付结果：-1", result());
		assertFalse(FreePayment.busy);
	}

	@Test
	public void noMemberIdWithoutNetworkAfterFiveRetries() throws Exception {
		// No active network, and a member id of 0 so that one has to be fetched and cannot be.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PaymentDialogs.mid = 0;
		device.run("click 支付");
		// Polls up to 70 times 200 ms, about 14 s, settling each round so the dialog raised after
		// the retries can appear.
		for (int i = 0; i < 70 && !printed().contains("系统初始化失败"); i++) {
			Thread.sleep(200);
			device.settle();
		}
		assertTrue(printed().contains("dialog: [提示] [系统初始化失败，请确保网络正常后重试] [确定]"));
		assertFalse(FreePayment.busy);
	}

	@Test
	public void answersMustBeSignedAndChannelsParsed() throws Exception {
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("code", "1000");
		answer.put("tradeamount", "100");
		// The signature is the digest of the keys sorted as "key=value" pairs joined by "&", with
		// the salt the test names.
		String sekey = PaymentDialogs.md5Hex("code=1000&tradeamount=100", "YOUR_SIGN_SALT");
		assertTrue(PaymentDialogs.verifySign(answer, sekey));
		// Changing a signed value makes the same signature fail, and a null map also fails.
		answer.put("tradeamount", "1");
		assertFalse(PaymentDialogs.verifySign(answer, sekey));
		assertFalse(PaymentDialogs.verifySign(null, sekey));

		// buildChannelList is private and static, so it is called by reflection; from "3|9|0" it
		// keeps two entries and drops 9 from payChannel too.
		PaymentApi.payChannel = "3|9|0";
		java.lang.reflect.Method build = MainFrameActivity.class.getDeclaredMethod("buildChannelList");
		build.setAccessible(true);
		assertEquals(2, ((java.util.List<?>) build.invoke(null)).size());
		assertEquals("3|0", PaymentApi.payChannel);
	}
}
