/*
 * Runs a game on a SurfaceView with one background thread that updates and then draws whichever
 * screen the static canvasIndex selects, while touch events on the UI thread are routed to that
 * same screen's handlers. CreatGame builds the objects for a screen id and has to run before run,
 * paint or onTouchEvent reach that screen, since they call the objects directly. The accelerometer
 * callback keeps the latest readings in static x, y and z. Index 25 is a pause prompt: run records
 * every other index in canvas_save, and a touch on 25 restores it.
 */
package com.zalrevio.xc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MC extends SurfaceView implements Runnable {
	boolean isPause = false;
	/**
	 * Screen selector shared by run, paint and onTouchEvent; the values handled are 1, 2, 3, 4,
	 * 20, 21, 25, 45, 50 and 55, and any other value gets only the black fill and background in
	 * paint.
	 */
	static int canvasIndex;
	static int tx, ty;// 触屏的.x.Y坐标
	static int SCREEN_W, SCREEN_H;// 手机屏幕的X,Y坐标
	MID mid;
	public static Context context;
	BitmapTools im_tools;
	boolean isMint = false;
	/**
	 * Refreshed from canvasIndex at the start of every frame except while it is 25, so during a
	 * pause it still holds the screen shown before.
	 */
	int canvas_save;// 保存暂停前的界面状态用的
	int Game_Score_save;// 保存游戏分数用的
	static int Game_Xing_save;// 保存游戏星的数量用的
	/**
	 * counNum counts frames and counTime sums their milliseconds until one second has gone by,
	 * when run derives fps.
	 */
	float counNum = 0, counTime = 0, fps = 0;
	static int help_t;

	/**
	 * Screen size, str_stop and im_bg are all set before the thread starts, because the very first
	 * frame paints with them; canvasIndex 1 makes that frame the logo screen.
	 */
	public MC(Context _context, MID _mid) {
		super(_context);
		mid = _mid;
		context = _context;
		// 设置此主面板要求保持手机屏幕一直在亮的状态
		setKeepScreenOn(true);
		// 设定此面板可以获得焦点
		setFocusable(true);
		// 并设定此面板在触摸状态下也能获得焦点
		setFocusableInTouchMode(true);
		sh = this.getHolder();
		
		// //////////获取重力感应///////////////////
		sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mySensorListener = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// 获取三个方向值
				x = event.values[0];
				y = event.values[1];
				z = event.values[2];
			}
		};
		// MID.onPause unregisters this listener and onResume registers it again, so readings stop
		// while the activity is in the background.
		sm.registerListener(mySensorListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
		// //////////获取重力感应///////////////////

		// 获取手机屏幕的宽, 高
		SCREEN_W = mid.getWindowManager().getDefaultDisplay().getWidth();
		SCREEN_H = mid.getWindowManager().getDefaultDisplay().getHeight();

		str_stop = "点击屏幕继续!";

		canvas_save = 0;
		Game_Score_save = 0;

		Game_Xing_save = 0;
		help_t = 0;

		im_bg = Tools.createBitmap(R.drawable.bg03);
		logo = new Logo();
		canvasIndex = 1;
		new Thread(this).start();
	}

	/**
	 * Only allocates objects; it never changes canvasIndex, so callers switch screens themselves.
	 * Ids 25 and 40 read im_tools, so they rely on an earlier call with id 20 having created it.
	 */
	public void CreatGame(int id) {
		switch (id) {

		case 2:// 在此处创建MENU游戏菜单
			s = new Save();
			txt = new TextCanvas();
			menu = new GameMenu();
			level = new Level();
			levelTwo = new LevelTwo();
			st = new SoundTools();

			break;

		case 20:
			// With help_t at its initial 0 the first call creates help and im_tools; once help_t
			// is 1 or more, later calls keep the existing ones.
			if (help_t < 1) {
				help = new Help();
				im_tools = new BitmapTools();
			}

			jm = new JM();
			nm = new NPCManager(400, im_tools.im_npc);
			map = new Map();
			bg = new BG();
			tm = new TXManager(400, im_tools.im_tx);
			dm = new DJManager(1, im_tools.im_dj);
			zm = new ZDManager(10);

			break;
		case 45:

			cJiu = new ChenJiu();
			break;

		case 25:
			jm = new JM();
			map = new Map();
			bg = new BG();

			nm = new NPCManager(400, im_tools.im_npc);
			tm = new TXManager(400, im_tools.im_tx);
			break;
		case 40:
			nm = new NPCManager(400, im_tools.im_npc);
			map = new Map();
			break;

		case 22:// 显示游戏暂停的画面
			stop = new Stop();
			break;
		case 21:// 显示游戏任务完成的画面
			next = new NextLevel();
			break;

		case 30:// 进入游戏选关画面
			menu = new GameMenu();
			level = new Level();
			levelTwo = new LevelTwo();
			break;
		}

	}

	/**
	 * Every frame starts from the same base, a black fill and im_bg at the origin, then the layers
	 * for canvasIndex are drawn in order, each later call covering the earlier ones.
	 */
	public void paint(Canvas g) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		g.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		// 先用背景色刷一个矩形,当他最子的画布用

		p.setColor(0xff000000);
		g.drawRect(0, 0, SCREEN_W + 0, SCREEN_H + 0, p);

		Tools.paintRTImage(g, im_bg, 0, 0, 0, 1, 1, 0, 0, p);


		
		switch (canvasIndex) {
		case 1:// 绘制启动页面
			logo.onDraw(g, p);
			break;

		case 2:// 绘制游戏菜单
			menu.onDraw(g, p);
			break;
		case 3:// 绘制游戏选关画面. 第一个大选关.
			level.onDraw(g, p);
			break;
		case 4:// 绘制游戏选关画面. 第二个大选关.
			levelTwo.onDraw(g, p);
			break;

		case 20:// 绘制游戏界面
			bg.onDraw(g, p);

			zm.onDraw(g, p);
			dm.onDraw(g, p);
			nm.onDraw(g, p);
			tm.onDraw(g, p);

			jm.onDraw(g, p, map);
			break;

		case 45:// 绘制查看档案 界面
			cJiu.onDraw(g, p);

			break;

		case 50:// 绘制游戏暂停画面
			stop.onDraw(g, p);
			break;

		case 55:// 绘制游戏玩法
			bg.onDraw(g, p);

			jm.onDraw(g, p, map);
			help.onDraw(g, p);

			break;

		
		// Repeats the layers of case 20 and adds next on top, so the board stays visible behind
		// the completion screen.
		case 21://显示任务完成
			bg.onDraw(g, p);

			zm.onDraw(g, p);
			dm.onDraw(g, p);
			nm.onDraw(g, p);
			tm.onDraw(g, p);

			jm.onDraw(g, p, map);
			next.onDraw(g, p);
			break;
		case 25:
			// 先用背景色刷一个矩形,当他最子的画布用

			p.setColor(0xff000000);
			g.drawRect(0, 0, 1000, 1000, p);
			p.setColor(0xffffffff);
			p.setTextSize(17);
			// Centres the text horizontally: with SCREEN_W 480 and a 200 px wide string it starts
			// at x = 140, on a baseline at half the screen height.
			g.drawText(str_stop, ((SCREEN_W - p.measureText(str_stop)) / 2),
					SCREEN_H / 2, p);// 绘制到界面上
			break;
		}
	}

	/**
	 * Endless frame loop: update the current screen, draw it, then sleep so each frame lasts at
	 * least 50 ms. An exception anywhere in a frame is caught and the loop simply starts the next
	 * frame.
	 */
	public void run() {
		while (true) {
			try {

				long st = System.currentTimeMillis();// 开始毫秒数

				if (canvasIndex != 25) {
					canvas_save = canvasIndex;
				}

				// Clamps the shared star count to at most 3 once per frame, whatever value was
				// stored.
				if (Game_Xing_save > 3) {
					Game_Xing_save = 3;
				}

				switch (canvasIndex) {
				case 1:
					logo.upData(this);
					break;
				case 2:
					menu.upData(this,cJiu);
					break;
				case 3:
					level.upData();
					break;
				case 4:
					levelTwo.upData(this,menu, level);
					break;
				case 20:
					bg.upData();

					map.upData(nm, this,tm);

					nm.upData();

					jm.upData(map, this, nm,stop);

					zm.upData(nm,map,tm);
					
					dm.upData(tm, map, zm);
					
					tm.upData(nm, map, dm);
					break;
				case 21://任务完成
					next.upData(jm,this);
					
				    tm.upData(nm, map,dm);
					break;
				case 25:// 游戏暂停
					if (mp.isPlaying()) {
						mp.pause();
					}
					break;

				case 45:

					cJiu.upData();

					break;

				case 50:// 游戏暂停
					stop.upData(this);
					break;
				case 55:// 游戏玩法
					bg.upData();

					help.upData();
					break;
				}

				// The lock, paint and post happen inside the holder's monitor so a frame is drawn
				// in one piece; if lockCanvas gives null, paint throws and the catch skips that
				// frame.
				synchronized (this.sh) {
					Canvas g = this.sh.lockCanvas(null);// 锁定屏幕
					paint(g);// 调用分屏绘图
					this.sh.unlockCanvasAndPost(g);// 结束锁定画图，并提交修改
				}

				// 控制时间逻辑,相对时间
				long et = System.currentTimeMillis();// 结束毫秒数
				counNum ++;
				// A 20 ms frame sleeps 30 ms and is counted as 50; a 70 ms frame is counted as its
				// real 70 ms.
				if ((et - st) < 50) {
					Thread.sleep(50 - (et - st));// 睡眠时间
					counTime += 50;
				} else {
					counTime += et - st;
				}                                                                                
				isMint = false;
				// Example: 20 frames that each finish early add up to 1000 ms, so fps = 20 * 1000
				// / 1000 = 20; isMint stays true for that single frame only.
				if (counTime >= 1000) {
					fps = counNum *1000 / counTime;
					isMint = true;
					counNum = 0;
					counTime = 0;
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Saves the touch point in static tx and ty, then hands the event to the current screen: moves
	 * reach only screens 3, 4, 20 and 45, while down and up reach most screens. Returning true
	 * keeps the rest of the gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		tx = (int) event.getX();
		ty = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			switch (canvasIndex) {

			case 3:
				level.penDown(event);
				break;
			case 4:
				levelTwo.penDown(event);
				break;
			case 20:
				jm.penDown(event, this);
				break;
			case 45:
				cJiu.penDown(event);
				break;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (canvasIndex) {
			case 2:
				menu.penDown(event, this);
				break;
			case 3:
				level.penDown(event);
				break;
			case 4:
				levelTwo.penDown(event);
				break;
			case 20:
				// On the game screen map gets the event before jm.
				map.penDown(event, zm, nm,tm);
				jm.penDown(event, this);
				break;
			case 21:
				next.penDown(event);
				break;
			// Leaving the pause happens on the down touch: music restarts only when
			// GameMenu.mount_t[0] is even, and canvasIndex goes back to canvas_save.
			case 25:
				if (GameMenu.mount_t[0] % 2 == 0) {

					if (!mp.isPlaying()) {
						mp.start();
					}
				}
				canvasIndex = canvas_save;
				break;
			case 45:
				cJiu.penDown(event);
				break;
			case 50:
				stop.penDown(event, this);
				break;
			case 55:
				help.penDown(event);
				break;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (canvasIndex) {
			case 2:
				menu.penDown(event, this);
				break;
			case 3:
				level.penDown(event);
				break;
			case 4:
				levelTwo.penDown(event);
				break;
			case 20:
				map.penDown(event, zm, nm,tm);
				jm.penDown(event, this);
				break;
			case 21:
				next.penDown(event);
                break;
			case 45:
				cJiu.penDown(event);
				break;
			case 50:
				stop.penDown(event, this);
				break;
			case 55:
				help.penDown(event);
				break;

			}
		}

		return true;
	}

	// ///////界面安排/////////////

	MediaPlayer mp;
	SoundTools st;
	SurfaceHolder sh;
	SensorManager sm;
	Sensor sensor;
	SensorEventListener mySensorListener;
	/**
	 * Overwritten on each accelerometer event and read by other code through the class.
	 */
	static float x, y, z;
	Logo logo;
	GameMenu menu;
	Bitmap im_bg;
	Level level;
	LevelTwo levelTwo;


	JM jm;
	Map map;

	TextCanvas txt;
	BG bg;

	ChenJiu cJiu;//查看档案
	
	NextLevel next;
	Stop stop;
	Help help;

	String str_stop;
	Save s;

	NPCManager nm;
	TXManager tm;
	DJManager dm;
	ZDManager zm;

}
