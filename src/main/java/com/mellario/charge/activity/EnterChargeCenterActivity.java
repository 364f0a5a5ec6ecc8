/*
 * Drives a host Activity handed over in the bundle under "MAINACTIVITY". onCreate sets up the
 * host's window and background and copies the merchant and app fields from the same bundle into an
 * AppInfo. If a required field is missing it shows an error dialog; otherwise it initialises the
 * access point and requests the main menu. The request registers a receiver for MAIN_INFO_ACTION,
 * shows a cancellable waiting dialog and starts the network service. The receiver stores the
 * returned MainMenu globally and opens MainMenuActivity, or shows a timeout dialog; mDialog is
 * shared by all these steps, and dismissing the waiting dialog is what unregisters the receiver.
 */
package com.mellario.charge.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mellario.charge.models.ActivityBaseFun;
import com.mellario.charge.models.AppInfo;
import com.mellario.charge.models.GlobalInfo;
import com.mellario.charge.res.MyRes;
import com.mellario.charge.service.OpensocialNetService;
import com.mellario.charge.service.RequestDataService;
import com.mellario.charge.utils.CreateDialog;
import com.mellario.charge.utils.HttpDownloader;
import com.mellario.charge.utils.MyLogger;
import com.mellario.charge.utils.WriteSdCard;
import com.mellario.pay.model.MainMenu;

import java.io.File;

public class EnterChargeCenterActivity extends ActivityBaseFun {
	private static final String CLASS_NAME = "[EnterChargeCenterActivity]";
	public static final String MAIN_INFO_ACTION = "mainInfoAction";
	public static final String SAVE_APK_NAME = "charge.apk";
	public static final String UPDATE_APK_SAVE_PATH = "mellario_charge/update/";
	public static final int CHARGE_APK_VERSION = 1001;
	/**
	 * Holds whichever dialog is current; the waiting dialog is dismissed before an error dialog
	 * replaces it, so each dismiss listener runs on the dialog it was attached to.
	 */
	private Dialog mDialog = null;
	private Intent mIntent = null;
	private MainMenu mainMenu = null;
	private RelativeLayout mRelativeLayout = null;
	private RelativeLayout.LayoutParams mLayoutParams = null;
	private BroadcastReceiver mbroadcastReceiver = null;
	private AppInfo mAppInfo = null;
	/**
	 * Host Activity taken from the bundle; all window, layout, receiver and finish calls go
	 * through it, and it stays null if onCreate finds no bundle or no entry.
	 */
	private Activity mActivity = null;

	private void mySetContentView() {
		mRelativeLayout = new RelativeLayout(mActivity);
		mLayoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		mRelativeLayout.setLayoutParams(mLayoutParams);
		MyRes.setBgDrawable(this, mRelativeLayout, "main_bg.png", true);

		// Build.VERSION.SDK is parsed as a number, and the slide transition is only requested from
		// API 5 on.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
			mActivity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
		mActivity.setContentView(mRelativeLayout);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		MyLogger.info(CLASS_NAME + "enter onCreate");
		if (savedInstanceState == null) {
			MyLogger.error(CLASS_NAME + "savedInstanceState is null");
		} else {
			mActivity = (Activity) savedInstanceState.get("MAINACTIVITY");
			if (mActivity == null) {
				MyLogger.error(CLASS_NAME + "mActivity is null");
			} else {
				// Android only accepts requestWindowFeature before content is set, so these window
				// settings must stay ahead of mySetContentView.
				mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mActivity.setTheme(android.R.style.Theme_Light_NoTitleBar);
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				// Runs before mySetContentView, so MyRes.initResMap has run before the background
				// image is applied.
				initGlobalData();

				// Registers this object as the current screen; onKeyDown compares against it to
				// decide whether back closes the host or goes to a screen registered later.
				GlobalInfo.setActivityBaseFun(this);

				mySetContentView();

				// With any required field missing, only the error dialog is shown and no request
				// is made; dismissing it finishes the host.
				if (!parseAppInfo(savedInstanceState)) {
					appInfoErrorDialog();
				} else {
					GlobalInfo.setAppInfo(mAppInfo);
					final RequestDataService requestDataService = new RequestDataService();
					requestDataService.initAccessPoint(mAppInfo.getMerchantId(),
							mAppInfo.getMerchantPwd(), "" + mAppInfo.getAppId(),
							mAppInfo.getSkyId(), mAppInfo.getToken());

					reqMainInfo();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		MyLogger.info(CLASS_NAME + "enter onDestroy");
		// A waiting dialog still up unregisters the receiver when it is dismissed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back finishes the host while this object is still the registered screen, and otherwise
		// goes to the screen registered since; true is returned either way, so the key never falls
		// through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final ActivityBaseFun activityBaseFun = GlobalInfo.getActivityBaseFun();
			if (activityBaseFun == this) {
				mActivity.finish();
			} else if (activityBaseFun != null) {
				activityBaseFun.onKeyDown(keyCode, event);
			}
		}
		return true;
	}

	private void restartCharge(final String savePath) {
	}

	private void updateChargeApk(final String savePath) {
		final RequestDataService requestDataService = new RequestDataService();
		MyLogger.info(CLASS_NAME + "load apk url:" + requestDataService.getApkUpdateUrl());
		final HttpDownloader httpDownloader = new HttpDownloader();
		int timeout = httpDownloader.mydownload(requestDataService.getApkUpdateUrl(),
				UPDATE_APK_SAVE_PATH, SAVE_APK_NAME, true);

		// A result of 0 takes the unzip branch; any other result replaces the waiting dialog with
		// a timeout dialog whose dismissal finishes the host.
		if (timeout == 0) {
			try {
				WriteSdCard.unZipFile(savePath, savePath + '/' + SAVE_APK_NAME);
				restartCharge(savePath);
				mDialog.dismiss();
			} catch (final Exception e) {
				MyLogger.error("[EnterChargeCenterActivity]installApk exception：", e);
			}
		} else {
			mDialog.dismiss();
			mDialog = CreateDialog.errorDialog(this, mActivity, "提示", "网络超时，请稍后再试…",
					new CancelDialogListener());

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(final DialogInterface dialog) {
					mActivity.finish();
				}
			});

			MyLogger.error(CLASS_NAME + "installApk timeout");
		}

	}

	private boolean checkChargeVersion() {
		MyLogger.info(CLASS_NAME + "extversion:" + mainMenu.getExtVersion());
		return true;
	}

	/**
	 * Cancelling the dialog, for example with the back key, finishes the host. Android dismisses a
	 * cancelled dialog too, so the dismiss listener unregisters the receiver on both the cancel
	 * path and the success path.
	 */
	private void createRequestMainMenuDialog() {
		mDialog = CreateDialog.waitingDialog(this, mActivity, "正在启动指易付服务中…");
		mDialog.setCancelable(true);

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(final DialogInterface dialog) {
				mActivity.finish();
			}
		});

		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(final DialogInterface dialog) {
				mActivity.unregisterReceiver(mbroadcastReceiver);
				MyLogger.info(CLASS_NAME + " unregisterReceiver");
			}
		});

	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// A missing "mainMenuType" extra gives null, which is treated as a failed request and
			// leads to the timeout dialog.
			mainMenu = (MainMenu) intent.getSerializableExtra("mainMenuType");
			if (mainMenu != null) {
				if (checkChargeVersion()) {
					// The menu is stored in GlobalInfo before MainMenuActivity is created; the
					// waiting dialog is then dismissed, which unregisters this receiver.
					GlobalInfo.setMainMenu(mainMenu);
					MainMenuActivity mainMenuActivity = new MainMenuActivity(mActivity);
					mainMenuActivity.onCreate(null);
					mDialog.dismiss();
				} else {
					final WriteSdCard writeSdCard = GlobalInfo.getWriteSdCard();
					if (writeSdCard
							.isFileExit(
									UPDATE_APK_SAVE_PATH + mainMenu.getExtVersion() + "/charge.apk")) {
						restartCharge(UPDATE_APK_SAVE_PATH + mainMenu.getExtVersion());
					} else {
						updateChargeApk(GlobalInfo.getWriteSdCard().getSDPATH()
								+ UPDATE_APK_SAVE_PATH + mainMenu.getExtVersion());
					}

				}

			} else {
				// The dismiss must come before mDialog is reassigned: the waiting dialog's dismiss
				// listener is what unregisters this receiver, and that dialog is out of reach once
				// replaced.
				mDialog.dismiss();
				mDialog = CreateDialog.errorDialog(this, mActivity, "提示", "网络超时，请稍后再试…",
						new CancelDialogListener());

				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(final DialogInterface dialog) {
						mActivity.finish();
					}
				});
			}
		}

	}

	private void reqMainInfo() {
		// The receiver is registered before the service starts, so a reply cannot arrive with no
		// listener. It is also registered before the waiting dialog exists, since that dialog's
		// dismissal unregisters it.
		mbroadcastReceiver = new MyBroadcastReceiver();
		final IntentFilter intentFilter = new IntentFilter(MAIN_INFO_ACTION);

		// Not exported (the flag exists from API 33): only this app's broadcasts reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mbroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mbroadcastReceiver, intentFilter);
		}/*
																 * 注册一个广播接收者
																 */
		MyLogger.info(CLASS_NAME + " registerReceiver");
		createRequestMainMenuDialog();
		mIntent = new Intent();
		// The action named here is MAIN_INFO_ACTION, the same action the receiver's filter
		// matches.
		mIntent.putExtra("action_tag", MAIN_INFO_ACTION);
		mIntent.putExtra("request_type_tag", 1000);
		OpensocialNetService opensocialNetService = new OpensocialNetService(mActivity);
		opensocialNetService.startService(mIntent);
	}

	/**
	 * Dismisses whatever mDialog holds at click time, which then fires that dialog's own dismiss
	 * listener; for the error dialogs here, that finishes the host.
	 */
	private class CancelDialogListener implements android.view.View.OnClickListener {
		public CancelDialogListener() {

		}

		@Override
		public void onClick(final View v) {
			mDialog.dismiss();
		}
	}

	private void appInfoErrorDialog() {
		mDialog = CreateDialog.errorDialog(this, mActivity, "提示", "数据有误，请退出重试",
				new CancelDialogListener());

		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(final DialogInterface dialog) {
				mActivity.finish();
			}
		});
	}

	/**
	 * Every field except the three reserved ones is required: strings must be non-null, and the
	 * app id and portal id must be non-zero.
	 */
	private boolean checkAppInfo() {
		if (mAppInfo.getMerchantId() == null || mAppInfo.getMerchantPwd() == null
				|| mAppInfo.getSkyId() == null || mAppInfo.getOrderId() == null
				|| mAppInfo.getProductName() == null || mAppInfo.getAppHint() == null
				|| mAppInfo.getToken() == null || mAppInfo.getAppId() == 0
				|| mAppInfo.getNotifyAddress() == null || mAppInfo.getPortalId() == 0) {
			MyLogger.error("appInfo is null");
			return false;
		}
		return true;
	}

	private boolean parseAppInfo(final Bundle bundle) {
		mAppInfo = new AppInfo();
		mAppInfo.setMerchantId(bundle.getString("merchantId_tag"));
		mAppInfo.setMerchantPwd(bundle.getString("merchantPwd_tag"));
		mAppInfo.setSkyId(bundle.getString("sky_id_tag"));
		mAppInfo.setOrderId(bundle.getString("orderId_tag"));
		mAppInfo.setProductName(bundle.getString("productName_tag"));
		mAppInfo.setAppHint(bundle.getString("appHint_tag"));
		// getInt returns 0 for a missing key, so an absent app id or portal id fails checkAppInfo.
		mAppInfo.setAppId(bundle.getInt("appId_tag", 0));
		mAppInfo.setToken(bundle.getString("token_tag"));
		mAppInfo.setNotifyAddress(bundle.getString("notify_address_tag"));
		mAppInfo.setPortalId(bundle.getInt("protal_id_tag"));
		mAppInfo.setReserved1(bundle.getString("reserved1_tag"));
		mAppInfo.setReserved2(bundle.getString("reserved2_tag"));
		mAppInfo.setReserved3(bundle.getString("reserved3_tag"));

		return checkAppInfo();
	}

	private void initGlobalData() {
		// 初始化WriteSdCard
		final File file = mActivity.getFilesDir();
		final String appMemPath = file.getAbsolutePath();
		final WriteSdCard writeSdCard = new WriteSdCard(appMemPath);
		GlobalInfo.setWriteSdCard(writeSdCard);
		MyRes.initResMap(this);
	}
}
