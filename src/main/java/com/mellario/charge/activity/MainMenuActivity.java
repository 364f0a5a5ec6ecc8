/*
 * Builds and runs a charge-center main menu on a host Activity that is passed in at construction.
 * onCreate reads the menu, the app info and the SD-card writer from GlobalInfo, then lays out a
 * title bar, a five-column grid of menu items and a bottom banner entirely in code, and starts
 * fetching item images. Images are cached on the SD card and downloaded one at a time:
 * checkUpdatePic picks the first missing image, MAsyncTask fetches it, and its completion
 * refreshes the grid and calls checkUpdatePic again until no image is missing or isCancelUpdate is
 * set. Tapping an enabled item either opens the charge-result query screen or sends the item to
 * OpensocialNetService and waits, behind a cancelable dialog, for a broadcast carrying card info.
 * All these paths share isCancelUpdate to stop further downloads once the menu is left.
 */
package com.mellario.charge.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mellario.charge.models.ActivityBaseFun;
import com.mellario.charge.models.AppInfo;
import com.mellario.charge.models.GlobalInfo;
import com.mellario.charge.res.MyRes;
import com.mellario.charge.service.OpensocialNetService;
import com.mellario.charge.utils.CreateDialog;
import com.mellario.charge.utils.HttpDownloader;
import com.mellario.charge.utils.MyLogger;
import com.mellario.charge.utils.SetCtrlBackgroundListener;
import com.mellario.charge.utils.WriteSdCard;
import com.mellario.pay.model.CardInfoMenu;
import com.mellario.pay.model.Grid;
import com.mellario.pay.model.MainMenu;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * Every view and receiver is created against mActivity, and onCreate must run before any listener
 * or the adapter is used, because it fills mGridList, mWriteSDCard and mOpensocialNetService.
 */
public class MainMenuActivity extends ActivityBaseFun {
	
	private final static String CLASS_NAME = "[MainMenuActivity]";
	/**
	 * Used twice: as the action the broadcast receiver filters on, and as the action_tag extra
	 * sent to the service with each grid request.
	 */
	public static final String GRID_INFO_ACTION = "mainInfoAction";
	/**
	 * Relative SD-card directory for cached menu images. Each file is named by the URL-encoded
	 * image URL, and the encoding leaves no path separators in the name.
	 */
	public final static String RES_SAVE_PATH = "mellario_charge/res/";

	/**
	 * A grid of this type opens the query screen locally instead of asking the service.
	 */
	public final static int QUERY_CHARGE_GRID_TYPE = 0;		// 查询充值结果的Grid type
	
	/**
	 * Fixed ids let RelativeLayout rules refer to views: the grid sits BELOW the title bar, and
	 * the title text sits RIGHT_OF the logo and LEFT_OF the back button.
	 */
	public final static int TITLE_LINEARLAYOUT_ID = 2000;
	public final static int GRID_VIEW_ID = 2001;			// the id of GridView
	public final static int LOGO_VIEW_ID = 2002;			// the id of "logo"
	public final static int BTN_BACK_VIEW_ID = 2003;
	/**
	 * Pixel sizes are design values times EnterChargeCenter.SCALE, truncated by the int cast. With
	 * SCALE 1.5 the font is 19 px (from 19.5) and the logo is 115 by 33 px.
	 */
	private static final int FONT_SIZE_NOMAL = (int)(13*EnterChargeCenter.SCALE);

	public final static int LOGO_TO_LEFT_OFFSET = (int) (14*EnterChargeCenter.SCALE);
	public final static int LOGO_WIDTH = (int) (77*EnterChargeCenter.SCALE);
	public final static int LOGO_HEIGHT = (int) (22*EnterChargeCenter.SCALE);
	public final static int BUTTON_TO_RIGHT_OFFSET = (int) (8*EnterChargeCenter.SCALE);
	/**
	 * Must match the five columns used in the horizontal spacing computed in mySetContentView.
	 */
	public final static int GRID_COUNT_PER_LINE = 5;
	private MainMenu mainMenu = null;		// 菜单数据
	
	private RelativeLayout mRelativeLayout = null;			
	private RelativeLayout.LayoutParams mLayoutParams = null;
	private TextView mTextView = null;
	private GridView mGridView = null;
	private List<Grid> mGridList = null;							// 要显示的grid list，其中的每一个grid为要显示的菜单项
	private GridListAdapter mGridListAdapter = null;	// GridView 适配器

	private HttpDownloader mHttpDownloader = null;
	/**
	 * Kept so getView can tell whether a download is still running before starting another.
	 */
	private MAsyncTask mAsyncTask = null;	// 异步任务，下载菜单图片
	private Intent mIntent = null;			// 向Service 发送请求
	private Dialog mDialog = null;			// 等待提示框
	private BroadcastReceiver mbroadcastReceiver = null;		// 接收者
	private WriteSdCard mWriteSDCard = null;
	private CardInfoMenu mCardInfoMenu = null;
	private AppInfo mAppInfo = null;
	private Activity mActivity = null;
	
	private OpensocialNetService mOpensocialNetService = null;
	/**
	 * Once true, checkUpdatePic starts no new download. It is set on a failed download, on leaving
	 * for another screen and by onDestroy, and it is reset only by initData.
	 */
	private Boolean isCancelUpdate = false;
	
	/**
	 * Only stores the host; nothing is built until onCreate.
	 */
	public MainMenuActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}
	
	private void mySetContentView() {
		mRelativeLayout = new RelativeLayout(mActivity);
		// Top title bar: full width, with a fixed height from MyRes, pinned to the parent's top.
		mLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, MyRes.PIC_SIZE_MAIN_TITLE_HEIGHT);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// -1 is RelativeLayout.TRUE, the value that rules without an anchor view expect.
		mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		
		// 用于存放logo图片、标题文字和【返回】按钮的最顶层layout
		RelativeLayout relativeLayout = new RelativeLayout(mActivity);
		relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		mLayoutParams.setMargins((int) (6*EnterChargeCenter.SCALE),
				(int) (2*EnterChargeCenter.SCALE), (int) (6*EnterChargeCenter.SCALE), 0);
		mRelativeLayout.addView(relativeLayout, mLayoutParams);
		MyRes.setBgDrawable(this, relativeLayout, "main_title.png", false);
		relativeLayout.setId(TITLE_LINEARLAYOUT_ID);
		
		// 为"logo"设置背景图片
		mTextView = new TextView(mActivity);
		LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(
				LOGO_WIDTH, LOGO_HEIGHT);
		rlayoutParams.setMargins(LOGO_TO_LEFT_OFFSET, 0, 0, 0);
		rlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		MyRes.setBgDrawable(this, mTextView, "logo.png", false);
		mTextView.setId(LOGO_VIEW_ID);
		relativeLayout.addView(mTextView, rlayoutParams);

	
		Button button = new Button(mActivity);
		button.setText("返  回");
		button.setPadding(1, 1, 1, 1);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
		button.setId(BTN_BACK_VIEW_ID);
		SetCtrlBackgroundListener setCtrlBackgroundListener = new SetCtrlBackgroundListener("mainbutton_normal.png", "mainbutton_selected.png");
		button.setOnClickListener(new ExitButtonListener());
		button.setOnFocusChangeListener(setCtrlBackgroundListener);
		button.setOnTouchListener(setCtrlBackgroundListener);
		RelativeLayout.LayoutParams rlayoutParams1 = new RelativeLayout.LayoutParams(
				MyRes.PIC_SIZE_MAIN_BUTTON_WIDTH, MyRes.PIC_SIZE_MAIN_BUTTON_HEIGHT);
		rlayoutParams1.setMargins(0, 0, BUTTON_TO_RIGHT_OFFSET, 0);
		rlayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		MyRes.setBgDrawable(this, button, "mainbutton_normal.png", false);
		relativeLayout.addView(button, rlayoutParams1);
		
		// mTextView is reused for three views in turn (logo, title hint, banner), so after this
		// method it refers to the banner view.
		mTextView = new TextView(mActivity);
		mTextView.setGravity(Gravity.CENTER_VERTICAL);	// 标题垂直居中
		mTextView.setText(mAppInfo.getAppHint());
		mTextView.setTextColor(Color.WHITE);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_NOMAL);
		mTextView.setSingleLine(true);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		rlayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 窄屏时缩小标题与logo、按钮之间的间隔
		int HINT_TO_LOGO_OFFSET = (int)(20*EnterChargeCenter.SCALE);
		// Screen width in design units. With WIDTH 720 and SCALE 1.5 the value is 480, so the gap
		// on each side shrinks from 30 px to 15 px.
		if ((EnterChargeCenter.WIDTH/EnterChargeCenter.SCALE) <= 480f){
			HINT_TO_LOGO_OFFSET = (int)(10*EnterChargeCenter.SCALE);
		}
		rlayoutParams.setMargins(HINT_TO_LOGO_OFFSET, (int)(2*EnterChargeCenter.SCALE), HINT_TO_LOGO_OFFSET, 0);
		// Anchored between the logo and the back button, so a long hint is cut with an ellipsis
		// instead of overlapping them.
		rlayoutParams.addRule(RelativeLayout.RIGHT_OF, LOGO_VIEW_ID);
		rlayoutParams.addRule(RelativeLayout.LEFT_OF, BTN_BACK_VIEW_ID);
		rlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		relativeLayout.addView(mTextView, rlayoutParams);
		
		mLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mLayoutParams.setMargins((int) (20*EnterChargeCenter.SCALE), 
				(int) (8*EnterChargeCenter.SCALE),
				(int) (20*EnterChargeCenter.SCALE),
				(int) (10*EnterChargeCenter.SCALE));
		mGridView = new GridView(mActivity);
		mGridView.setId(GRID_VIEW_ID);
		// The item count is fixed here from the list size; later notifyDataSetChanged calls redraw
		// items but never change how many there are.
		mGridListAdapter = new GridListAdapter(mGridList.size());	// 创建GridView 的adapter
		mGridView.setAdapter(mGridListAdapter);
		//为GridView设置点击事件
		mGridView.setOnItemClickListener(new GridItemClickListener());
		mGridView.setColumnWidth((int ) (90*EnterChargeCenter.SCALE/1.5));
		// Spreads five fixed-width columns across the screen. With WIDTH 800 and SCALE 1.5 each
		// column is 90 px, and (800 - 450 - 30) / 5 gives 64 px between columns.
		int horizontalSpacing = (int) ((EnterChargeCenter.WIDTH -90*EnterChargeCenter.SCALE/1.5*5 -20*EnterChargeCenter.SCALE)/5);
		mGridView.setHorizontalSpacing(horizontalSpacing);
		mGridView.setVerticalSpacing((int)(12*EnterChargeCenter.SCALE));
		// NO_STRETCH keeps columns at the set width, so the spacing computed above is what fills
		// the row.
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(GRID_COUNT_PER_LINE);
		mGridView.setGravity(Gravity.CENTER);
		mLayoutParams.addRule(RelativeLayout.BELOW, TITLE_LINEARLAYOUT_ID);
		mRelativeLayout.addView(mGridView, mLayoutParams);

		mLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, MyRes.PIC_SIZE_BANNER_HEIGHT);
		mLayoutParams.setMargins((int) (6*EnterChargeCenter.SCALE), 0, 
				(int) (6*EnterChargeCenter.SCALE),
				(int) (6*EnterChargeCenter.SCALE));
		mLayoutParams.addRule(RelativeLayout.ABOVE);
		// Banner strip along the bottom edge, holding a light-gray placeholder view.
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout linearLayout = new LinearLayout(mActivity);
		// 作为banner 里面的内容水平居中
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mRelativeLayout.addView(linearLayout, mLayoutParams);
		MyRes.setBgDrawable(this, linearLayout, "banner_bg.png", false);
		LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Banner里面的图片，背景先设置为灰色
		mTextView = new TextView(mActivity);
		mTextView.setBackgroundColor(Color.LTGRAY);
		mTextView.setHeight(MyRes.PIC_SIZE_BANNER_HEIGHT);
		mTextView.setWidth(MyRes.PIC_SIZE_BANNER_WIDTH);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setGravity(Gravity.CENTER);		
		linearLayout.addView(mTextView, llayoutParams);
		MyRes.setBgDrawable(this, mTextView, "banner_effect.png", false);
		MyRes.setBgDrawable(this, mRelativeLayout, "main_bg.png", true);
		// The finished tree replaces the host Activity's content; GridListAdapter builds the grid
		// cells later, when the grid is laid out.
		mActivity.setContentView(mRelativeLayout);
	}	

	/**
	 * Leaves the menu the same way as the back key: onDestroy stops the download chain, then the
	 * host Activity finishes.
	 */
	class ExitButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			onDestroy();
			mActivity.finish();
		}
	}

	// 自定义GridView适配器
	private class GridListAdapter extends BaseAdapter {
		/**
		 * Item count, passed in once from the grid list size.
		 */
		private int gridCount = 0;
		public GridListAdapter(int gridCount) {
			this.gridCount = gridCount;
		}
		@Override
		public int getCount() {
			return gridCount;
		}
		@Override
		public Object getItem(int position) {
			// Items are identified by position alone; getView reads the Grid from mGridList.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		// 为GridView创建视图
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fresh cell on every call and ignores convertView. The cell shows the cached
			// image if it exists and decodes, otherwise a ProgressBar that stays until a later
			// refresh finds the file. Each call also reassigns the shared mLayoutParams field.
			boolean haveSetBmpSrc = false;
			RelativeLayout relativeLayout = new RelativeLayout(mActivity);
			relativeLayout.setGravity(Gravity.CENTER);
			mLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// 获取grid于position位置
			Grid grid = mGridList.get(position);
			String bitMapName = URLEncoder.encode(grid.getImageUrl());
			if (mWriteSDCard.isFileExit(RES_SAVE_PATH + bitMapName)) {
				ImageView imageView = new ImageView(mActivity);
				Bitmap bitmap = MyRes.getLoadResBitmap(
						mWriteSDCard, RES_SAVE_PATH, bitMapName, !grid.isEnable());

				imageView.setPadding(0, (int) (3*EnterChargeCenter.SCALE), 0, (int) (3*EnterChargeCenter.SCALE));			
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					relativeLayout.addView(imageView, mLayoutParams);
					haveSetBmpSrc = true;
				} else {
					// A cached file that exists but does not decode is deleted. checkUpdatePic
					// then sees it as missing and downloads it again, started here when no
					// download is running.
					MyLogger.error(CLASS_NAME+"delete bmpfile:" + bitMapName);
					File bmpFile = mWriteSDCard.getSdCardFile(RES_SAVE_PATH+bitMapName);
					bmpFile.delete();
					if (mAsyncTask == null || mAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
						checkUpdatePic();
					}
				}
			}

			// Covers both a missing file and one just deleted because it failed to decode.
			if (!haveSetBmpSrc) {
				ProgressBar progressBar = new ProgressBar(mActivity);
				relativeLayout.addView(progressBar, mLayoutParams);
			}
			return relativeLayout;
		}// end getView

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
	}
	
	// 后台下载图片的任务
	private class MAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			if (params[0] != null) {
				int gridIndex = Integer.parseInt(params[0]);
				if (gridIndex < mGridList.size()) {
					Grid grid = mGridList.get(gridIndex);
					String bitMapName = URLEncoder.encode(grid.getImageUrl());
					if (!mWriteSDCard.isFileExit(MainMenuActivity.RES_SAVE_PATH + bitMapName)) {
						if (mHttpDownloader.mydownload(grid.getImageUrl(), MainMenuActivity.RES_SAVE_PATH, bitMapName, true) < 0) {
							// A negative result from mydownload counts as failure and ends the
							// whole chain, so one bad image also stops every later image.
							isCancelUpdate = true;
						}
					}
				}
			}
			return null;
		}

		@Override
		protected  void onPostExecute(String result) {
			super.onPostExecute(result);
			mGridListAdapter.notifyDataSetChanged();
			checkUpdatePic();
		}

	}//end class MAsyncTask

	private class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Three outcomes by the tapped Grid: a disabled item only shows an error dialog, a
			// QUERY_CHARGE_GRID_TYPE item opens the query screen, and any other item is sent to
			// the service.
			Grid grid = mGridList.get(position);
			
			// 如果菜单项不可用，则提示"对不起，此功能暂时不能使用！"
			if (!grid.isEnable()) {
				mDialog = CreateDialog.errorDialog(this, mActivity,
						"提示", "对不起，此功能暂时不能使用！",
						new CancelDialogListener());
			} else if (grid.getGridType() == QUERY_CHARGE_GRID_TYPE) {
				// if is query_charge_result type
				isCancelUpdate = true;
				// Downloads are stopped first. The query screen is built on the same host
				// Activity, and its onCreate is called directly, as this class's own is.
				new QueryChargeResultActivity(mActivity).onCreate(null);
			} else {
				// A new receiver is registered on every such tap. The waiting dialog's dismiss
				// listener unregisters it, so registration and dialog creation must stay paired.
				mbroadcastReceiver = new MyBroadcastReceiver();
				IntentFilter intentFilter = new IntentFilter(GRID_INFO_ACTION);
				// Not exported (the flag exists from API 33): only this app's broadcasts reach the receiver.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					mActivity.registerReceiver(mbroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					mActivity.registerReceiver(mbroadcastReceiver, intentFilter);
				}
				MyLogger.info( CLASS_NAME + " registerReceiver");
				
				createWaitingDialog(); // 创建等待提示框
				mIntent = new Intent();	// 创建Intent
				Bundle bundle = new Bundle();
				// The whole Grid is serialized under grid_type. The service receives it together
				// with the broadcast action to reply on and a fixed request type.
				bundle.putSerializable("grid_type", grid);
				MyLogger.info(CLASS_NAME + " request grid info: gridtype = " 
						+ grid.getGridType() + "; data = " + grid.getData());
				mIntent.putExtras(bundle);
				mIntent.putExtra("action_tag", MainMenuActivity.GRID_INFO_ACTION);
				mIntent.putExtra("request_type_tag", 1001);
				mOpensocialNetService.startService(mIntent); // 开启Service
			}
		}
	}
	
	private class CancelDialogListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes whichever dialog mDialog holds at the moment of the click.
			mDialog.dismiss();
		}
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reply is read as a serializable CardInfoMenu; a missing extra, or one without
			// card info, is treated as a network timeout.
			mCardInfoMenu = (CardInfoMenu) intent.getSerializableExtra("CardInfoMenuType");
			if (mCardInfoMenu != null && mCardInfoMenu.getCardInfo() != null) {
				// Dismissing the waiting dialog also unregisters this receiver, through the
				// dismiss listener set in createWaitingDialog.
				mDialog.dismiss();
				isCancelUpdate = true;
				// Downloads stop, the menu is stored in GlobalInfo, and the card input screen is
				// then created on the host Activity.
				GlobalInfo.setCardInfoMenu(mCardInfoMenu);
				InputCardInfoActivity inputCardInfoActivity = new InputCardInfoActivity(
						mActivity);
				inputCardInfoActivity.onCreate(null);
			} else {
				// The waiting dialog is dismissed before mDialog is replaced, so its listener
				// still unregisters the receiver.
				mDialog.dismiss();
				mDialog = CreateDialog.errorDialog(this, mActivity, "提示",
						"网络超时，请稍后再试…", new CancelDialogListener());
			}
		}
	}
	
	private void createWaitingDialog() {
		// Cancelling a Dialog also dismisses it, so the dismiss listener is the single place the
		// receiver is unregistered, whether the reply arrived or the user backed out.
		mDialog = CreateDialog.waitingDialog(this, mActivity,
				"正在获取数据，请稍候…");
		
		// 设置Dialog可取消
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 取消时不做额外处理
			}
		});
		
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mActivity.unregisterReceiver(mbroadcastReceiver);
				MyLogger.info(CLASS_NAME + " unregisterReceiver");
			}
		});
	}
	
	/**
	 * Scans the list in order and starts a download for the first grid whose image file is
	 * missing; it returns true only when a task was started. For example, with images cached for
	 * grids 0 and 1 but not 2, it starts MAsyncTask with "2". With every image cached, or
	 * isCancelUpdate set, it returns false and the chain ends.
	 */
	private boolean checkUpdatePic() {
		String gridIndex = null;
		Grid grid;
		for (int i = 0; i < mGridList.size(); i++) {
			grid = mGridList.get(i);
			String bitMapName = URLEncoder.encode(grid.getImageUrl());
			// 如果文件在SD 卡中不存在则继续向下载图片,end for循环，只下载一张图片
			if (!mWriteSDCard.isFileExit(RES_SAVE_PATH + bitMapName)){
				gridIndex = i + "";
				break;
			}
		}
		if (gridIndex != null && isCancelUpdate==false) {
			mAsyncTask = new MAsyncTask();
			mAsyncTask.execute(new String[] { gridIndex });
			return true;
		}
		return false;
	}
	
	/**
	 * Must run before mySetContentView, whose adapter and the following checkUpdatePic rely on
	 * mWriteSDCard and the cache directory.
	 */
	private void initData() {
		isCancelUpdate = false;
		mHttpDownloader = new HttpDownloader();
		mWriteSDCard = GlobalInfo.getWriteSdCard();
	
		// 创建存放下载图片的文件目录
		mWriteSDCard.creatSDDir(RES_SAVE_PATH);
	}

	/**
	 * Order matters: the grid list is loaded and initData is run before mySetContentView builds
	 * the adapter from mGridList. Downloads start only after the views exist, so the first
	 * onPostExecute has an adapter to notify.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyLogger.info("[MainMenuActivity]onCreate");
		
		// 把本类的引用，放到全局变量里
		GlobalInfo.setActivityBaseFun(this);
		
		// 创建Service类
		mOpensocialNetService = new OpensocialNetService(mActivity);
		mAppInfo = GlobalInfo.getAppInfo();
		mainMenu = GlobalInfo.getMainMenu();
		mGridList = mainMenu.getGridList();
		
		// 创建下载器、获取WriteSDCard类的实例
		initData();
		
		mySetContentView();
		checkUpdatePic();
	}

	@Override
	public void onDestroy() {
		// Only prevents new downloads from starting; a task already running still finishes and
		// refreshes the grid.
		isCancelUpdate = true;
		super.onDestroy();
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		// Every key is consumed by returning true, not only back; back leaves the menu the same
		// way as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyLogger.info("[MainMenuActivity] KeyEvent.KEYCODE_BACK");
			onDestroy();
			mActivity.finish();			
		}
		return true;
	}
}
