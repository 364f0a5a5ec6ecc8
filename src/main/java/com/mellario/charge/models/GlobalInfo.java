/*
 * Static slots that let the recharge centre's screens hand objects to one another without passing
 * them around. Each slot holds one value for the whole class loader, not per activity, so a value
 * outlives the screen that set it and stays until set again.
 */
package com.mellario.charge.models;

import com.mellario.charge.utils.WriteSdCard;
import com.mellario.pay.model.CardInfoMenu;
import com.mellario.pay.model.CardResult;
import com.mellario.pay.model.MainMenu;

/** What the recharge centre's screens share: the current screen and the data they pass on. */
public class GlobalInfo {
	/**
	 * The screen object now receiving the forwarded life-cycle calls; setting a new one replaces
	 * it for every reader.
	 */
	private static ActivityBaseFun activityBaseFun;
	private static AppInfo appInfo;
	private static MainMenu mainMenu;
	private static CardInfoMenu cardInfoMenu;
	private static CardResult cardResult;
	private static WriteSdCard writeSdCard;

	public static ActivityBaseFun getActivityBaseFun() {
		return activityBaseFun;
	}

	public static void setActivityBaseFun(ActivityBaseFun activityBaseFun) {
		GlobalInfo.activityBaseFun = activityBaseFun;
	}

	public static AppInfo getAppInfo() {
		return appInfo;
	}

	public static void setAppInfo(AppInfo appInfo) {
		GlobalInfo.appInfo = appInfo;
	}

	public static MainMenu getMainMenu() {
		return mainMenu;
	}

	public static void setMainMenu(MainMenu mainMenu) {
		GlobalInfo.mainMenu = mainMenu;
	}

	public static CardInfoMenu getCardInfoMenu() {
		return cardInfoMenu;
	}

	public static void setCardInfoMenu(CardInfoMenu cardInfoMenu) {
		GlobalInfo.cardInfoMenu = cardInfoMenu;
	}

	public static CardResult getCardResult() {
		return cardResult;
	}

	public static void setCardResult(CardResult cardResult) {
		GlobalInfo.cardResult = cardResult;
	}

	public static WriteSdCard getWriteSdCard() {
		return writeSdCard;
	}

	public static void setWriteSdCard(WriteSdCard writeSdCard) {
		GlobalInfo.writeSdCard = writeSdCard;
	}
}
