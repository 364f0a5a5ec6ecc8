/*
 * Shows the game view as the activity's content with an ad banner above it, and handles the
 * options menu, the back key and a quit dialog. The lifecycle methods reach the game view as child
 * 0 of relativelayout: onPause switches the game to its pause screen and releases the
 * accelerometer, onResume takes it again, and onDestroy ends the process. Two helpers start a
 * repeating vibration and cancel it.
 */
package com.zalrevio.xc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mellario.freesky.FreeSkySdk;
import com.mellario.freesky.ad.AdView;

public class MID extends Activity {
	
	RelativeLayout relativelayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Constructing MC already starts its frame thread and sensor listener, before the view is
		// attached to any layout.
		MC mc = new MC(this, this);

		FreeSkySdk.getInstance().init(this);
		// 初始化广告
		FreeSkySdk.getInstance().initFreeSkyAd();

		// 获取布局器
		relativelayout = new RelativeLayout(this);

		// 构造广告视图
		AdView ad = new AdView(this, 0, 0, 10000);

		// 设置适合屏幕
		RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// 设置大小不变
		RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// 添加到游戏的第一层
		relativelayout.addView(mc, para2);

		// 添加广告到游戏的第二层
		relativelayout.addView(ad, para1);
		// 设置layout成为Activity的主View
		setContentView(relativelayout);

        // The ad SDK was already initialised above with this activity; here it is initialised
        // again with the application context.
        FreeSkySdk sdk = FreeSkySdk.getInstance();
        //手游激活
        sdk.init(getApplication());
        //手游活跃统计
        sdk.doActiveReoprt();
        //手游更新，检测更新并提示用户更新
        sdk.doCheckUpdate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.menu_add);
		menu.add(0, 1, 1, R.string.menu_delete);
		menu.add(0, 2, 2, R.string.menu_exit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Item ids match those given in onCreateOptionsMenu: 0 opens help, 1 shows the about text
		// and 2 asks to quit.
		switch (item.getItemId()) {
		case 0:
			Toast toast1 = Toast.makeText(getApplicationContext(),
					"点击空白处，十字相连相同颜色表情消除", Toast.LENGTH_SHORT);
			toast1.setGravity(Gravity.CENTER, 0, 0);
			// Casts the toast's default view to LinearLayout so the help image can be inserted at
			// index 0, above the message text.
			LinearLayout toastView = (LinearLayout) toast1.getView();
			ImageView imageCodeProject = new ImageView(getApplicationContext());
			imageCodeProject.setImageResource(R.drawable.game_help);
			toastView.addView(imageCodeProject, 0);
			toast1.show();
			break;
		case 1:
			Toast.makeText(this, "关于", Toast.LENGTH_LONG).show();
			break;
		case 2:
			openQiutDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onDestroy() {
        // Exiting the process is also what ends MC's frame thread, since its loop never returns.
        super.onDestroy();
        //销毁时关闭应用
         System.exit(0);
    }
    
	@Override
	public void onPause() {
		super.onPause();
		// Index 25 makes the loop pause music and show the resume prompt, while canvas_save keeps
		// the previous screen for the next touch.
		MC.canvasIndex = 25;
		// The accelerometer is released in the background and taken again on resume.
		MC mc = (MC) relativelayout.getChildAt(0);
		mc.sm.unregisterListener(mc.mySensorListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		MC mc = (MC) relativelayout.getChildAt(0);
		mc.sm.registerListener(mc.mySensorListener, mc.sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back opens the quit dialog instead of closing the activity; every other key falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			openQiutDialog();

			handled = true;
		}

		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void openQiutDialog() {
		// Confirming calls finish, which leads to onDestroy and the process exit; cancelling only
		// closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("退出")
				.setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/************************** 震动 ******************************************/
	// 震动
	private Vibrator vibrator = null;
	
	/**
	 * 开启震动
	 */
	public void VibratorOpen() {
		vibrator = (Vibrator) getSystemService(MID.this.VIBRATOR_SERVICE);
		// Values are milliseconds: wait 800, vibrate 50, wait 400, vibrate 20; with repeat index
		// 2, after the first pass it keeps waiting 400 and vibrating 20 until VibratorClose.
		long[] pattern = { 800, 50, 400, 20 }; // 停止 开启 停止 开启
		vibrator.vibrate(pattern, 2); // 从下标2开始循环震动
	}
	
	/**
	 * 关闭震动
	 */
	public void VibratorClose() {
		// Covers VibratorClose being called before VibratorOpen has ever set the vibrator.
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
	
	/************************** 震动 ******************************************/

}
