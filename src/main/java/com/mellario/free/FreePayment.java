/*
 * Keeps the whole state of one payment in static fields, so only one payment can run at a time,
 * guarded by busy. pay checks busy, sets up the shared objects on its first call, validates its
 * arguments and marks busy. It then copies the order details into both the static fields and the
 * single OrderInfo, and hands control to PaymentDialogs.initSdk. The result comes back later
 * through deliverResult, which clears busy before calling the stored callback. queryPaymentResult
 * separately stores a query callback and starts a request through PaymentApi.
 */
package com.mellario.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Timer;

/**
 * 开放支付系统的无界面支付入口
 */
public final class FreePayment
{

	/**
	 * 成功
	 */
	public static final int	RESULT_SUCCESS			= 0;

	/**
	 * 失败
	 */
	public static final int	RESULT_FAILURE			= -1;

	/**
	 * 支付成功
	 */
	public static final int	FREE_PAYMENT_RESULT_SUCCESS		= 0;

	/**
	 * 支付失败
	 */
	public static final int	FREE_PAYMENT_RESULT_FAIL			= -1;

	/**
	 * 用户取消支付
	 */
	public static final int	FREE_PAYMENT_RESULT_CANCEL_BY_USER	= -2;

	/**
	 * 等待支付结果
	 */
	public static final int	FREE_PAYMENT_RESULT_WAIT			= -3;

	/**
	 * Set on every accepted pay call and used by the dialogs and startMainFrameActivity, so those
	 * need a pay call to have happened first.
	 */
	static Activity			activity							= null;

	protected static ImageView		captchaImage						= null;

	/**
	 * 验证码图片, 不为 null 时要求用户输入验证码
	 */
	protected static BitmapDrawable	bitmapDrawable					= null;

	/**
	 * 用来用户输入
	 */
	protected static EditText		captchaInput						= null;

	/**
	 * 屏幕密度
	 */
	protected static float			scale							= 0;

	/**
	 * SDK是否初始化完成, 如果执行过一次 pay() 方法, 初始化即完成; 否则为未完成
	 */
	private static boolean			initialized						= false;

	/** 余额 */
	protected static int			balance							= 0; // 余额

	protected static String			unitName						= null;

	/** 支付金额 */
	protected static int			payAmount						= 0; // 支付金额

	/** 商品名称 */
	protected static String			productName						= "";

	/** 额外数据 */
	protected static String			extraData						= "";

	/**
	 * 本次充值的回调函数
	 */
	private static PayResultCallback	resultCallback				= null;

	/**
	 * 查询支付结果的回调函数
	 */
	public static PayResultCallback	queryCallback					= null;

	protected static String			orderNo							= "";

	protected static boolean		paying							= false;

	/** 订单信息 */
	protected static OrderInfo		orderInfo						= null;

	/**
	 * 是否正在支付
	 */
	static boolean					busy							= false;

	/**
	 * 消息处理对象
	 */
	protected static Handler		handler							= new PaymentMessageHandler();

	/**
	 * 充值回调接口
	 */
	public static interface PayResultCallback
	{
		/**
		 * 回调方法
		 * 
		 * @param result
		 *            本次充值的结果
		 * @param orderInfo
		 *            订单信息
		 */
		void callback(int result, OrderInfo orderInfo);
	}

	/**
	 * 订单信息
	 */
	public static final class OrderInfo
	{
		/**
		 * pay stores the username here, not a generated order number.
		 */
		public String orderId		= "";

		/** 本次充值的支付额 */
		public int amount;
		public String productName;
		public String extraData;

		public int status;

		/** 交易号（服务器下发） */
		public String tradeId;

		/** 所选支付渠道 */
		public int channel;
	}

	/**
	 * 报告回调
	 * 
	 * @param result
	 */
	protected static void deliverResult(final int result)
	{
		// busy is cleared before the callback, so the callback may start a new pay. resultCallback
		// is only set by a pay call that passed validation, so this expects one to have happened.
		busy = false;
		resultCallback.callback(result, orderInfo);
	}

	/**
	 * 结束支付状态
	 */
	static void clearBusy(final boolean flag)
	{
		// Only the busy guard is released; the other static order fields keep their values.
		busy = false;
	}

	/**
	 * 显示令牌支付确认对话框
	 */
	static void showPayConfirmDialog()
	{
		// The captcha wording is used whenever a captcha image is held. For example, balance 100
		// and payAmount 30 with no captcha gives "…余额为：100，需支付30令牌，确认支付？".
		final String message = bitmapDrawable != null
				? "您的令牌账户当前余额为：" + balance + "，需支付" + payAmount + "令牌，请输入下图验证码后确认支付。"
				: "您的令牌账户当前余额为：" + balance + "，需支付" + payAmount + "令牌，确认支付？";
		PaymentDialogs.showDialog(activity, "令牌快速支付", message,
				"确定", new VerifyCodeSubmitListener(), "取消", new CancelPayListener(), true);
	}

	/**
	 * 打开支付主界面
	 */
	static void startMainFrameActivity()
	{
		// Launches from the activity saved by the most recent accepted pay call.
		final Intent intent = new Intent(activity, MainFrameActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 无界面支付.
	 * 
	 * @param activity
	 *            游戏当前Activity.
	 * @param username
	 *            用户名
	 * @param price
	 *            商品的价格
	 * @param productName
	 *            商品的名称
	 * @param extraData
	 *            额外数据
	 * @param GameChargCallback
	 *            支付结果回调
	 * @return 开始支付时返回RESULT_SUCCESS(0), 正在支付或参数无效时返回RESULT_FAILURE(-1).
	 */
	public static int pay(final Activity activity, final String username,
			final int price, final String productName, final String extraData,
			final PayResultCallback GameChargCallback)
	{
		// Checked before anything else, so a call made while a payment is running gets -1 and no
		// dialog is shown.
		if (busy) return RESULT_FAILURE;

		// 初始化静态属性
		if (!initialized)
		{
			final DisplayMetrics dm = activity.getResources()
					.getDisplayMetrics();

			scale = dm.density;
			// On API level 11 and above, the reported density is replaced by a fixed 1.5.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				scale = 1.5f;
			}
			// The Timer and the single OrderInfo are made once and reused by every later call.
			// This setup runs even when the arguments checked below turn out to be invalid.
			PaymentDialogs.timer = new Timer();
			orderInfo = new OrderInfo();

			initialized = true;
		}

		// 判断参数正确性
		if (price < 0 // 金额要有效
				|| productName == null || productName.equals("") // 商品要存在
				|| GameChargCallback == null) // 回调要指定
		{
			// A price of 0 passes, since only negative prices fail. busy is still false here, so
			// the caller can retry at once.
			PaymentDialogs.showDialog(activity, "提示", "无效的参数",
					"确定", null, null, null, false);

			return RESULT_FAILURE;
		}

		// Set before the wait dialog and initSdk, so any pay call made in the meantime is refused.
		busy = true;

		orderInfo.orderId = username;
		PaymentDialogs.showWaitDialog(activity, "正在初始化 开放支付系统…", true);

		FreePayment.activity = activity;
		orderInfo.amount = price;
		FreePayment.payAmount = price;
		orderInfo.productName = productName;
		FreePayment.productName = productName;
		// A null or empty extraData keeps the value from an earlier call in both places. On the
		// first call, the static field stays "" and orderInfo.extraData stays null.
		if (extraData != null && !extraData.equals(""))
		{
			orderInfo.extraData = extraData;
			FreePayment.extraData = extraData;
		}
		FreePayment.resultCallback = GameChargCallback;
		// The payment carries on asynchronously from here; RESULT_SUCCESS only means it has
		// started.
		PaymentDialogs.initSdk(activity, new PaymentDialogs.ResultCallback());

		return RESULT_SUCCESS;
	}

	/**
	 * 查询支付结果, 结果通过传入的回调返回.
	 * 
	 * @param callback
	 * @return 回调为 null 时返回 -1, 否则返回 0
	 */
	public static int queryPaymentResult(final FreePayment.PayResultCallback callback)
	{
		if (callback == null) return RESULT_FAILURE;
		// Replaces any earlier query callback; the request starts right away and its answer
		// arrives later through queryCallback.
		queryCallback = callback;
		PaymentApi.startRequest(6);
		return RESULT_SUCCESS;
	}

} // end class FreePayment
