/*
 * Plays the game on a Robolectric device: MID is started, MC is the first child of its layout, and
 * frames are advanced only when the test steps the GameSurface holder, so each test decides how
 * much time passes between taps. Screen state is read from the static MC.canvasIndex; the tests
 * see 1 at start, 2 on the menu, 3 on the mode choice, 4 on the level list, 55 while a level
 * loads, 20 on the board, 21 at a stage end, 45 on achievements, 50 on the result and 25 when
 * paused. Board tests lay tiles straight into Map.mapData and tap the cells through cell(), then
 * check the static score, time and save state in JM and Save.
 */
package com.zalrevio.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellario.freesky.ad.AdView;
import com.zalrevio.xc.host.Device;
import com.zalrevio.xc.host.DeviceToast;
import com.zalrevio.xc.host.GameSurface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** The game, played through MID and MC's own thread, one frame at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GameSurface.class, DeviceToast.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	Device device;
	MID mid;
	MC mc;
	GameSurface.Holder screen;

	void start() throws Exception {
		device = new Device(new PrintStream(printed, true, "UTF-8"), store.getRoot());
		device.quietMillis = 0;
		mid = device.start(MID.class, new Intent());
		// The ad view sits above MC as the layout's second child.
		mc = (MC) mid.relativelayout.getChildAt(0);
		screen = GameSurface.current.holder;
	}

	void frames(int n) throws Exception {
		// Runs n game frames on the surface's holder; nothing moves between calls.
		screen.step(n);
	}

	String printed() throws Exception {
		return printed.toString("UTF-8");
	}

	/** Menu → the mode the swipes pick (normal without any) → level 1 → help closed → board. */
	void toBoard(String... modeSwipes) throws Exception {
		start();
		// Two frames take the logo to the menu; every swipe gets 10 frames for the mode panels to
		// move.
		frames(2);
		device.run("tap 150 320");
		frames(1);
		for (String swipe : modeSwipes) {
			device.run(swipe);
			frames(10);
		}
		device.run("tap 150 180");
		frames(1);
		// The first level loads (55) and 20 frames later the help shows; tapping 270 100 closes it
		// and 22 frames reach the board (20).
		device.run("tap 150 80");
		frames(12);
		assertEquals(55, MC.canvasIndex);
		frames(20);
		device.run("tap 270 100");
		frames(22);
		assertEquals(20, MC.canvasIndex);
		frames(2);
	}

	/** Clears the board and lays the given tiles, with their faces, as Map keeps them. */
	void lay(int[][] tiles) {
		// Empties the tile objects first, then writes mapData row by row with 0 outside the given
		// rows and columns; replayMap rebuilds the tiles from it.
		for (int i = 0; i < mc.nm.npc.length; i++) {
			mc.nm.npc[i] = null;
		}
		for (int r = 0; r < Map.w_num; r++) {
			for (int c = 0; c < Map.h_num; c++) {
				mc.map.mapData[r][c] = r < tiles.length && c < tiles[r].length ? tiles[r][c] : 0;
			}
		}
		mc.map.replayMap(mc.nm);
	}

	static String cell(int row, int col) {
		// Tiles are 40 px scaled by game_npc_sx and the board starts 80 px down, so at scale 1
		// cell(2, 1) gives "60 180", the centre of that cell.
		double w = 40 * JM.game_npc_sx;
		return (int) (col * w + w / 2) + " " + (int) (row * w + w / 2 + 80);
	}

	@Test
	public void startShowsLogoThenMenuWithMusicAndAdAbove() throws Exception {
		start();
		assertEquals(1, MC.canvasIndex);
		assertTrue(mid.relativelayout.getChildAt(1) instanceof AdView);
		frames(2);
		assertEquals(2, MC.canvasIndex);
		assertTrue(mc.mp.isPlaying());
	}

	@Test
	public void menuTogglesMusicAndSoundShowsHelpAndOpensScreens() throws Exception {
		start();
		frames(3);
		// The taps at 30 40 and 84 40 toggle music and sound; one toggle leaves mount_t[1] odd and
		// a second pair turns the music back on.
		device.run("tap 30 40", "tap 84 40");
		frames(1);
		assertFalse(mc.mp.isPlaying());
		assertEquals(1, GameMenu.mount_t[1] % 2);
		device.run("tap 30 40", "tap 84 40");
		frames(1);
		assertTrue(mc.mp.isPlaying());

		device.run("tap 138 40");
		Toast toast = ShadowToast.getLatestToast();
		// The help toast uses a custom layout with an image first.
		assertTrue(((LinearLayout) toast.getView()).getChildAt(0) instanceof ImageView);
		assertTrue(printed().contains("toast: [点击空白处，十字相连相同颜色表情消除]"));

		device.run("tap 260 200");
		assertEquals(45, MC.canvasIndex);
		device.run("tap 280 440");
		assertEquals(2, MC.canvasIndex);
		device.run("tap 150 320");
		assertEquals(3, MC.canvasIndex);
	}

	@Test
	public void modeChoiceSwipesCyclesGoesBackAndEnters() throws Exception {
		start();
		frames(2);
		device.run("tap 150 320");
		frames(1);
		// An upward drag steps game_moshi forward and a downward one back, wrapping: 2, then 0,
		// then back to 2.
		device.run("drag 150 300 150 150");
		frames(10);
		assertEquals(2, Level.game_moshi);
		device.run("drag 150 300 150 150");
		frames(10);
		assertEquals(0, Level.game_moshi);
		device.run("drag 150 150 150 300");
		frames(10);
		assertEquals(2, Level.game_moshi);
		// Right of the middle panel (x 40..280), after the panels moved: no entry.
		device.run("tap 300 180");
		assertEquals(3, MC.canvasIndex);
		device.run("tap 280 440");
		assertEquals(2, MC.canvasIndex);
		device.run("tap 150 320", "tap 150 180");
		assertEquals(4, MC.canvasIndex);
	}

	@Test
	public void levelListKeepsLockedLevelsShutAndLoadsAnOpenOne() throws Exception {
		start();
		frames(2);
		// The right part of the middle panel enters too.
		device.run("tap 150 320", "tap 265 180");
		assertEquals(4, MC.canvasIndex);
		frames(1);
		// The second entry is locked on a fresh save, so tapping it loads nothing and Index stays
		// 0.
		device.run("tap 150 139");
		frames(1);
		assertEquals(0, mc.levelTwo.Index);
		device.run("tap 280 440");
		assertEquals(3, MC.canvasIndex);
		device.run("tap 150 180");
		device.run("tap 150 80");
		assertEquals(1, LevelTwo.game_level);
		assertEquals(1, mc.levelTwo.Index);
		frames(10);
		assertEquals(55, MC.canvasIndex);
	}

	@Test
	public void helpClosesByItsExitButtonOnly() throws Exception {
		toBoard();
		assertEquals(1, MC.help_t);
	}

	@Test
	public void crossMatchVanishesWithLightningAndMissCosts() throws Exception {
		toBoard();
		// Rows 2 and 3: 1 _ 1 _ 3 and _ _ _ _ 2. Tapping the empty (2,1) joins the two 1s left and
		// right, strikes lightning and scores 10.
		lay(new int[][] { {}, {}, { 1, 0, 1, 0, 3 }, { 0, 0, 0, 0, 2 } });
		device.run("tap " + cell(2, 1));
		assertTrue(mc.zm.strikes[0] instanceof ZD1);
		frames(1);
		assertEquals(10, JM.game_score);
		assertEquals(0, mc.map.mapData[2][0]);
		assertEquals(0, mc.map.mapData[2][2]);

		double time = JM.ui_time_sx;
		// At (3,3) only the 2 to the right is reached, so nothing matches: the score falls back to
		// 0, about two seconds of the time bar are lost and a face is left in that cell.
		device.run("tap " + cell(3, 3));
		assertEquals(0, JM.game_score);
		assertTrue(JM.ui_time_sx < time - 1.9 / JM.game_time);
		assertTrue(mc.map.mapData[3][3] > 0);
	}

	@Test
	public void refreshReshufflesAtATimeCost() throws Exception {
		toBoard();
		lay(new int[][] { { 1, 2, 3 } });
		double time = JM.ui_time_sx;
		// The refresh button costs about four seconds; after the shuffle's 11 frames the same
		// three faces remain and replayData is cleared.
		device.run("tap 30 20");
		assertTrue(JM.ui_time_sx < time - 3.9 / JM.game_time);
		frames(11);
		int tiles = 0;
		for (int[] row : mc.map.mapData) {
			for (int v : row) {
				tiles += v > 0 ? 1 : 0;
			}
		}
		assertEquals(3, tiles);
		assertFalse(JM.replayData);
	}

	@Test
	public void douqiModeDropsRowsToTheDeadLine() throws Exception {
		toBoard("drag 150 150 150 300");
		assertEquals(0, Level.game_moshi);
		int rows = Map.w_num;
		// Filling the douqi bar drops a row within two frames, so w_num falls by one.
		JM.ui_douqi_sx = 0.999;
		frames(2);
		assertEquals(rows - 1, Map.w_num);
		// At one row above douqi_shibai with a drop pending the stage ends at 21 with
		// NextLevel.Index 4, where a cleared board gives 2.
		Map.w_num = Map.douqi_shibai + 1;
		JM.game_douqiData = true;
		frames(2);
		assertEquals(21, MC.canvasIndex);
		assertEquals(4, NextLevel.Index);
	}

	@Test
	public void itemModeDropsItemsThatActWhenTapped() throws Exception {
		toBoard("drag 150 300 150 150");
		assertEquals(2, Level.game_moshi);
		lay(new int[][] { {}, {}, { 1, 0, 1, 0, 3 }, { 0, 0, 0, 0, 2 } });
		device.run("tap " + cell(2, 1));
		frames(1);
		// The dice: each vanished face drops an item (1 in 7 in play), and the item is the clock (+time).
		for (TX t : mc.tm.tx) {
			if (t != null) {
				// Only the argument-free nextInt is overridden, so only the draws that use it are
				// fixed.
				t.r = new Random() {
					public int nextInt() {
						return 1;
					}
				};
			}
		}
		mc.tm.r = new Random() {
			public int nextInt() {
				return 3;
			}
		};
		frames(3);
		DJ item = mc.dm.dj[0];
		assertTrue(item instanceof DJ4);
		// The dropped item leaves the value 20 in one of the two cleared cells; tapping it removes
		// the item and adds about five seconds.
		assertTrue(mc.map.mapData[2][0] == 20 || mc.map.mapData[2][2] == 20);
		double time = JM.ui_time_sx;
		device.run("tap " + item.x + " " + item.y);
		frames(1);
		assertEquals(null, mc.dm.dj[0]);
		assertTrue(JM.ui_time_sx > time + 4.9 / JM.game_time);
	}

	@Test
	public void achievementBannerAndLowTimeVibration() throws Exception {
		toBoard();
		// A score of 101 sets achievement 0 and its banner; a time bar at 0.15 starts the
		// vibration.
		JM.game_score = 101;
		frames(1);
		assertTrue(mc.jm.cjData);
		assertEquals(1, Save.s.cj[0]);
		JM.ui_time_sx = 0.15;
		frames(1);
		Vibrator vibrator = (Vibrator) mid.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void clearedBoardEndsTheStageAndResultSavesStars() throws Exception {
		toBoard();
		// The only two faces match, so the board is empty and 12 frames later the stage ends.
		lay(new int[][] { {}, {}, { 1, 0, 1 } });
		device.run("tap " + cell(2, 1));
		frames(12);
		assertEquals(21, MC.canvasIndex);
		assertEquals(2, NextLevel.Index);
		// With the time run out the stage result runs; tapping 150 230 goes on to the board and
		// saves one star.
		JM.ui_time_sx = 0;
		frames(12);
		device.run("tap 150 230");
		frames(12);
		assertEquals(20, MC.canvasIndex);
		assertEquals(1, MC.Game_Xing_save);

		JM.ui_time_sx = 0;
		frames(60);
		assertEquals(50, MC.canvasIndex);
		frames(60);
		assertEquals(JM.game_score, mc.stop.stop_score);
		// From the result, tapping 60 315 returns to the menu after the level and score were saved
		// for mode 1, level 0.
		device.run("tap 60 315");
		assertEquals(2, MC.canvasIndex);
		assertEquals(1, Save.s.level[1][0]);
		assertEquals(JM.game_score, Save.s.score[1][0]);
	}

	@Test
	public void achievementListScrollsAndGoesBack() throws Exception {
		start();
		frames(2);
		device.run("tap 260 200");
		frames(1);
		int first = mc.cJiu.button_y[0];
		// Dragging up moves the achievement buttons up.
		device.run("drag 150 400 150 200");
		assertTrue(mc.cJiu.button_y[0] < first);
		device.run("tap 280 440");
		assertEquals(2, MC.canvasIndex);
	}

	@Test
	public void savedProgressUnlocksLevelsAtTheNextStart() throws Exception {
		// The save holds 18 level-and-score pairs, mode by mode with six levels each, so pair 6 is
		// mode 1, level 0; then the 15 achievement flags.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(store.newFolder("files"), "savexcgame.dat")))) {
			for (int i = 0; i < 18; i++) {
				out.writeInt(i == 6 ? 2 : 0);
				out.writeInt(i == 6 ? 321 : 0);
			}
			for (int i = 0; i < 15; i++) {
				out.writeInt(0);
			}
		}
		start();
		frames(2);
		assertEquals(2, Save.s.level[1][0]);
		assertEquals(321, Save.s.score[1][0]);
		device.run("tap 150 320", "tap 150 180");
		frames(1);
		// A saved value of 2 for the first level opens the second entry; the third stays shut.
		device.run("tap 150 139");
		assertEquals(2, LevelTwo.game_level);
		assertEquals(1, mc.levelTwo.level_fi[1][1]);
		assertEquals(0, mc.levelTwo.level_fi[1][2]);
	}

	@Test
	public void optionsMenuBackKeyAndPause() throws Exception {
		start();
		frames(2);
		device.run("key menu");
		assertTrue(printed().contains("options menu: [0 帮助] [1 关于] [2 退出]"));
		device.run("menu 0", "menu 1");
		assertTrue(printed().contains("toast: [点击空白处，十字相连相同颜色表情消除]"));
		assertTrue(printed().contains("toast: [关于]"));
		device.run("menu 2");
		assertTrue(printed().contains("dialog: [退出] [确定退出游戏吗？] [取消] [退出]"));
		device.run("click 取消", "key back");
		assertFalse(mid.isFinishing());
		// The back key raised the exit dialog a second time, so a later copy was printed.
		assertTrue(printed().lastIndexOf("dialog: [退出]") > printed().indexOf("dialog: [退出]"));
		// Device would close MID now, and MID.onDestroy ends the process: the button is pressed here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main thread before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mid.isFinishing());
	}

	@Test
	public void pauseOnLeavingAndTouchResumes() throws Exception {
		start();
		frames(2);
		device.run("tap 150 320");
		frames(1);
		// Leaving the activity during the mode choice pauses the game (25) and the music; any tap
		// resumes both.
		mid.onPause();
		frames(1);
		assertEquals(25, MC.canvasIndex);
		assertFalse(mc.mp.isPlaying());
		device.run("tap 10 10");
		assertEquals(3, MC.canvasIndex);
		assertTrue(mc.mp.isPlaying());
	}

	@Test
	public void tiltTurnsTheFaces() throws Exception {
		toBoard();
		ShadowSensorManager sensors = shadowOf((SensorManager) mid.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = mc.sensor;
		// Tilting along x by 9 turns the faces to 90 degrees and by -9 to -90.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 9, 0, 0 }).build());
		frames(1);
		assertEquals(90, NPC.npc_a);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { -9, 0, 0 }).build());
		frames(1);
		assertEquals(-90, NPC.npc_a);
	}

	/** The nearest faces of the four sides, as SaveMapNum leaves them in map_L. */
	boolean match(int right, int left, int down, int up) {
		// Sets the nearest face on the right, left, down and up sides and marks every side found
		// before asking penRight.
		mc.map.map_L[0] = right;
		mc.map.map_L[1] = left;
		mc.map.map_L[2] = down;
		mc.map.map_L[3] = up;
		for (int i = 0; i < 4; i++) {
			mc.map.map_I[i] = 1;
		}
		return mc.map.penRight(mc.zm);
	}

	@Test
	public void crossMatchingScoresByTheSidesThatMatch() throws Exception {
		toBoard();
		JM.game_score = 0;
		// Scores run 0, 10 for four same, 15 after three same, 25 after two pairs, and stay 25 for
		// a single pair.
		assertTrue(match(3, 3, 3, 3));
		assertEquals(10, JM.game_score);
		assertTrue(match(3, 3, 0, 3));
		assertEquals(15, JM.game_score);
		assertTrue(match(2, 2, 5, 5));
		assertEquals(25, JM.game_score);
		assertTrue(match(0, 4, 0, 4));
		assertEquals(25, JM.game_score);
		assertFalse(match(1, 2, 3, 4));
		// The item value 20 never matches, nor do empty sides.
		assertFalse(match(20, 20, 0, 0));
		assertFalse(match(0, 0, 0, 0));
	}

	@Test
	public void saveKeepsTheBestAndReadsBackWhatItWrote() throws Exception {
		start();
		frames(2);
		// Score and level keep the higher of old and new; a new Save reads back what was written,
		// so each call writes the file at once.
		Save.s.sortScore(2, 3, 400);
		Save.s.sortScore(2, 3, 100);
		Save.s.sortLevel(2, 3, 2);
		Save.s.sortLevel(2, 3, 1);
		Save.s.scortCj(14, 1);
		Save read = new Save();
		assertEquals(400, read.score[2][3]);
		assertEquals(2, read.level[2][3]);
		assertEquals(1, read.cj[14]);
		assertEquals(0, read.level[0][0]);
	}
}
