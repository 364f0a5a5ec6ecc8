/*
 * Runs the pay library's RequestDataService and the recharge centre's copy against a PayApiServer
 * started once for the class on the port of the pay URL. Each test first calls initAccessPoint
 * with the server's merchant id and password, an app id and its own sky id, and then asks for
 * menus, card pages, charges and history. Because the server keeps every order, each test uses a
 * different sky id (1001 to 1005), so one test's charges never enter another test's history
 * counts.
 */
package com.mellario.pay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellario.pay.model.CardInfoMenu;
import com.mellario.pay.model.CardOrder;
import com.mellario.pay.model.CardResult;
import com.mellario.pay.model.MainMenu;
import com.mellario.pay.model.PaymentHistory;

import java.net.URI;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.PayApiServer;

/** Both RequestDataService copies (the pay library's and the recharge centre's) against the stand-in pay API. */
public class PayApiTest {

	@BeforeClass
	public static void server() throws Exception {
		PayApiServer.start(URI.create(System.getProperty("mellario.pay.url")).getPort());
	}

	/**
	 * Builds an order of 50 for merchant, order "O-1" and app 7; the card type, number, password
	 * and sky id vary per test.
	 */
	static CardOrder order(int cardIndex, String num, String pwd, long skyid) {
		CardOrder order = new CardOrder();
		order.setCardIndex(cardIndex);
		order.setCardAmount(50);
		order.setCardNum(num);
		order.setCardPasswd(pwd);
		order.setMerchantID(PayApiServer.MERCHANT_ID);
		order.setOrderID("O-1");
		order.setProductName("金币");
		order.setAppId(7);
		order.setSkyid(skyid);
		return order;
	}

	@Test
	public void menuCardPageOrderAndItsHistory() throws Exception {
		RequestDataService api = new RequestDataService();
		api.initAccessPoint(PayApiServer.MERCHANT_ID, PayApiServer.MERCHANT_PASSWORD, "7", "1001", "token");
		MainMenu menu = api.getIndexMenu();
		// The index menu has four grids: the first of type 0 and the fourth disabled.
		assertEquals(4, menu.getGridList().size());
		assertEquals(0, menu.getGridList().get(0).getGridType());
		assertFalse(menu.getGridList().get(3).isEnable());

		// The second grid's data opens the card page for its card type, which sets a 17-digit card
		// number and an 18-digit password.
		CardInfoMenu page = (CardInfoMenu) api.getGridDataInfo(6, menu.getGridList().get(1).getData());
		assertEquals("神州行充值卡", page.getTitle());
		assertEquals(17, page.getConstraints().get(0).getNumLen());
		assertEquals("请输入18位密码", page.getCardInfo().getTip("cardPwdTip", ""));
		// getTip returns the given default for a key the page does not have.
		assertEquals("none", page.getCardInfo().getTip("other", "none"));

		// A number and password of the lengths the card page requires are accepted, so no new
		// input is asked for.
		CardResult result = api.submitCharge(order(1, "12345678901234567", "123456789012345678", 1001));
		assertFalse(result.isNeedReInput());
		PaymentHistory history = api.queryHistoryBySkyChargeId(result.getSkyChargeId());
		// A new charge is still processing, so it is neither successful nor closed.
		assertEquals("处理中", history.getStatus());
		assertFalse(history.isSuccess());
		assertFalse(history.isClosed());
		assertNotNull(history.getCreateTime());
	}

	@Test
	public void orderBreakingTheLengthsAsksForTheCardAgain() throws Exception {
		RequestDataService api = new RequestDataService();
		api.initAccessPoint(PayApiServer.MERCHANT_ID, PayApiServer.MERCHANT_PASSWORD, "7", "1002", "token");
		// A 3-digit number and a 3-digit password break the card's lengths, so the answer asks for
		// the card again with a tip.
		CardResult result = api.submitCharge(order(2, "123", "456", 1002));
		assertTrue(result.isNeedReInput());
		assertEquals("卡号或密码有误，请重新输入", result.getTip());
		// An unknown charge id gives null, not an exception.
		assertEquals(null, api.queryHistoryBySkyChargeId("SC-none"));
	}

	@Test
	public void historyBySkyIdComesInPages() throws Exception {
		RequestDataService api = new RequestDataService();
		api.initAccessPoint(PayApiServer.MERCHANT_ID, PayApiServer.MERCHANT_PASSWORD, "7", "1003", "token");
		for (int i = 0; i < 3; i++) {
			api.submitCharge(order(2, "123456789012345", "1234567890123456789", 1003));
		}
		// The third and fourth arguments act as start offset and page size: with three orders,
		// offset 0 gives 2, offset 2 gives 1 and offset 4 gives 0.
		List<PaymentHistory> first = api.queryHistoryBySkyId("1003", 7, "0", "2");
		List<PaymentHistory> second = api.queryHistoryBySkyId("1003", 7, "2", "2");
		assertEquals(2, first.size());
		assertEquals(1, second.size());
		assertEquals(0, api.queryHistoryBySkyId("1003", 7, "4", "2").size());
		// A sky id with no orders gives an empty list.
		assertEquals(0, api.queryHistoryBySkyId("9999", 7, "0", "2").size());
	}

	@Test
	public void rechargeCentreCopyReachesTheSameApi() throws Exception {
		com.mellario.charge.service.RequestDataService api = new com.mellario.charge.service.RequestDataService();
		api.initAccessPoint(PayApiServer.MERCHANT_ID, PayApiServer.MERCHANT_PASSWORD, "7", "1004", "token");
		assertEquals(4, api.getIndexMenu().getGridList().size());
		CardResult result = api.submitCharge(order(1, "12345678901234567", "123456789012345678", 1004));
		// get(0) throws when the sky id has no history, so this holds only when the charge was
		// recorded.
		assertEquals(result.getSkyChargeId(), api.queryHistoryBySkyId("1004", 1, "0", "10").get(0) != null
				? result.getSkyChargeId() : null);
		assertEquals("神州行充值卡", api.queryHistoryBySkyChargeId(result.getSkyChargeId()).getPayType());
	}

	@Test
	public void wrongMerchantPasswordIsRefused() throws Exception {
		RequestDataService api = new RequestDataService();
		// The merchant password signs each request, so a wrong one gets HTTP 401, which arrives as
		// the cause of a RuntimeException.
		api.initAccessPoint(PayApiServer.MERCHANT_ID, "wrong", "7", "1005", "token");
		try {
			api.getIndexMenu();
			fail("a wrong signature was accepted");
		} catch (RuntimeException e) {
			assertTrue(e.getCause().getMessage().startsWith("HTTP 401"));
		}
	}
}
