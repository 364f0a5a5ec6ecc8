/*
 * Keeps the game board as a grid of type numbers (0 is empty), spawns the matching sprites through
 * NPCManager, and turns taps on empty cells into beam shots. Each frame upData first runs
 * creatMap, which fills the grid on its first call and spawns sprites on its second. It then
 * checks for a board whose cells are all 0 or 20, mirrors mapData into replay, periodically adds a
 * piece through AddNpc, and drops one row when JM.game_douqiData is set. penDown passes a press to
 * penMap, which converts the touch to a cell, scans four directions with SaveMapNum, scores
 * matches with penRight and penalises misses with ZoreMap; a release clears map_L. Rows are
 * indexed by pen_y and bounded by w_num, columns by pen_x and h_num.
 */
package com.zalrevio.xc;

import android.view.MotionEvent;

import java.util.Random;

public class Map {

	/**
	 * Indexed [row][column]; 0 marks an empty cell and 1 and up a piece type, while 20 is counted
	 * as empty by AddNpc but stops the scans in SaveMapNum without ever matching.
	 */
	int[][] mapData;
	/**
	 * Row count, from the play-area height divided by the scaled cell size; Douqi lowers it by one
	 * per call, and every grid loop stops at it, so rows past it are ignored.
	 */
	static int w_num;
	/**
	 * Column count, from the screen width divided by the scaled cell size.
	 */
	static int h_num;
	/**
	 * Row count at which mode 0 fails: half the starting rows, so with 10 rows the game is over
	 * after five Douqi calls.
	 */
	static int douqi_shibai;
	int pen_x;
	// 麻痹点的x
	int pen_y;
	// 麻痹点的y
	int tx;
	// 触摸点的x
	int ty;
	// 触摸点的y;
	int[] map_L = new int[4];
	// 定义四个中间变量，让x,y遍历四个数组，寻找数值一样的(上下左右)
	int[] map_I = new int[4];
	/**
	 * Count of cells holding 0 or 20, set by AddNpc on its counting ticks and zeroed on the ticks
	 * between; upData compares it with replay.length to detect a cleared board.
	 */
	int save_zore;
	/**
	 * Index of the next row Douqi removes, counting down from w_num.
	 */
	int douqi_num;
	int creat_t;
	int map_num;

	/**
	 * Flat copy of the live rows of mapData, with cell (row, column) at row * h_num + column; it
	 * is refreshed every upData and read by AddNpc.
	 */
	int[] replay;
	Random random = new Random();

	/**
	 * Result codes handed to NextLevel.Index when switching to canvas 21.
	 */
	protected final int GAME_OVER = 4;

	protected final int GAME_NEXT = 2;
	protected final int GAME_SUCCESS = 1;

	/**
	 * Base cell size in pixels, always scaled by JM.game_npc_sx; the literal 40 in the centring
	 * terms below is this same size, so a cell centre sits at index * cell + cell / 2.
	 */
	protected final int W = 40;
	// 类型图片之间间距
	protected final int UI_H = 80;
	// 游戏ui屏幕高度
	protected final int GAME_SCREEN_H = MC.SCREEN_H - UI_H;
	// 游戏屏幕高度

	static boolean game_over;
	static boolean game_success;

	/* map数据 */
	public Map() {
		// Example: a 480-pixel play height at scale 1.0 gives 480 / 40 = 12 rows.
		w_num = (int) (GAME_SCREEN_H / W / JM.game_npc_sx);
		h_num = (int) (MC.SCREEN_W / W / JM.game_npc_sx);
		mapData = new int[w_num][h_num];
		creat_t = 0;
		// 用来控制creatMap()方法中循环进行的次数，此方法是整个地图的总体框架
		map_num = 0;
		replay = new int[w_num * h_num];
		// 尝试用作重铺地图的数组
		add_t = 0;
		// 计算添加npc速度的数值
		add_random = 0;
		// N号npc随机数在map数组中的位置
		save_zore = 0;
		// 统计地图中0的个数
		add_mapdata = 0;
		// 随机增加的npc
		if (LevelTwo.game_level < 4) {
			// One counter per type value from 0 to 7; from level 4 on, types run up to level + 4,
			// so level + 5 slots cover every index AddNpc uses.
			save_num = new int[8];
		} else {
			save_num = new int[LevelTwo.game_level + 5];
		}
		douqi_num = w_num;
		douqi_shibai = w_num / 2;
		game_success = false;
		game_over = false;
		daooju_t = 0;
		// Ticks between piece additions; AddNpc switches it between 30 and 40.
		add_NPC = 40;
	}

	/**
	 * Called every frame from upData: the first call rolls a value for each cell and mirrors it
	 * into replay, the second spawns a sprite at every cell centre, and later calls do nothing.
	 */
	public void creatMap(NPCManager mg) {
		creat_t++;
		if (creat_t == 1) {
			for (int i = 0; i < w_num; i++) {
				for (int j = 0; j < h_num; j++) {
					// Chance of an empty cell: with Game_Xing_save 0 the roll is 0 or 1 (half
					// empty), with 1 it is 0 to 2, and from 2 on it is 0 to 2 as well, so about a
					// third of the cells start empty.
					if (MC.Game_Xing_save < 2) {
						map_num = Math.abs(random.nextInt()
								% (MC.Game_Xing_save + 2));
					} else {
						map_num = Math.abs(random.nextInt() % 3);
					}
					if (map_num != 0) {
						if (LevelTwo.game_level < 4) {
							// A non-empty roll is replaced by a type from 1 to 7, or from 1 to
							// level + 4 from level 4 on.
							map_num = Math.abs(random.nextInt() % 7) + 1;
						} else {
							map_num = Math
									.abs(random.nextInt()
											% (LevelTwo.game_level + 4)) + 1;
						}
					}
					mapData[i][j] = map_num;
					replay[i * h_num + j] = map_num;
					// 0空位
				}
			}
		}
		if (creat_t == 2) {
			for (int i = 0; i < w_num; i++) {
				for (int j = 0; j < h_num; j++) {
					// Type 0 cells are passed too; NPCManager.create builds nothing for them.
					mg.create(mapData[i][j], (int) (j * W
							* JM.game_npc_sx + (JM.game_npc_sx * 40) / 2),
							(int) (i * W * JM.game_npc_sx+ (JM.game_npc_sx * 40) / 2)
									+ UI_H);
				}
			}
		}
	}

	public void upData(NPCManager mg, MC mc, TXManager tg) {
		creatMap(mg);// 调用creatMap方法，用来本地创建数值地图
		// Mode 0 adds a failure rule: once Douqi has removed half the rows it jumps to canvas 21
		// with GAME_OVER, and a cleared board advances only while that has not happened.
		switch (Level.game_moshi) {
		case 0:
			if (save_zore == replay.length && w_num != douqi_shibai
					&& MC.Game_Xing_save < 2) {
				nextGame(GAME_NEXT, mc);
			}
			if (w_num == douqi_shibai) {
				mc.CreatGame(21);
				NextLevel.Index = GAME_OVER;
				MC.canvasIndex = 21; // 跳转画布
			}
			break;
		case 1:
		case 2:
			if (save_zore == replay.length && MC.Game_Xing_save < 2) {
				nextGame(GAME_NEXT, mc);
			}
			break;
		}

		// From Game_Xing_save 2 on, a cleared board ends with GAME_SUCCESS in every mode instead
		// of GAME_NEXT.
		if (save_zore == replay.length
				&& MC.Game_Xing_save >= 2) {
			nextGame(GAME_SUCCESS, mc);
		}
		// Refreshed after the checks, so the cleared-board tests above use the save_zore counted
		// from the previous frame's replay.
		for (int i = 0; i < w_num; i++) {
			for (int j = 0; j < h_num; j++) {
				replay[i * h_num + j] = mapData[i][j];
			}
		}
		// Once nextGame sets game_map_null, AddNpc stops running and save_zore stops changing, so
		// a full count persists and the next frame reaches nextGame's second step.
		if (JM.game_map_null == false
				&& MC.canvasIndex == 20) {
			AddNpc(mg);

		}
		if (JM.game_douqiData == true) {
			Douqi(tg);
			// Reallocated to the new, one-row-smaller w_num so that the flat indexing keeps
			// matching.
			replay = new int[w_num * h_num];
			JM.game_douqiData = false;
		}
	}

	/**
	 * Works over two frames: the first call sets JM.game_map_null, which makes NPCManager shrink
	 * every sprite away, and the second opens canvas 21 with G_type; further calls change nothing.
	 */
	public void nextGame(int G_type, MC mc) {
		daooju_t++;
		if (daooju_t == 1) {
			JM.game_daoju_null = true;
			JM.game_map_null = true;
		} else if (daooju_t == 2) {
			mc.CreatGame(21);
			NextLevel.Index = G_type;
			MC.canvasIndex = 21;
		}
	}

	/**
	 * Removes the bottom live row: both counters drop by one and, while rows remain, a type 2
	 * effect is placed at each cell centre of that row. The row's values stay in mapData but now
	 * lie past w_num.
	 */
	public void Douqi(TXManager mg) {
		douqi_num--;
		w_num--;
		if (douqi_num >= 0) {
			for (int i = 0; i < h_num; i++) {
				mg.create(2, (int) (i * W * JM.game_npc_sx + (JM.game_npc_sx * 40) / 2),
						(int) (douqi_num * W * JM.game_npc_sx + (JM.game_npc_sx * 40) / 2) + UI_H, 0,
						0);
			}
		}
	}

	/**
	 * Frame counter for AddNpc.
	 */
	int add_t;
	// 0号npc添加随机数的查找
	int add_random;
	// 随机增加的npc
	int add_mapdata;
	// 用来保存单个类型的npc数值
	int[] save_num;

	int add_NPC;
	/**
	 * Call counter for nextGame's two steps.
	 */
	int daooju_t;

	/**
	 * Every add_NPC / 10 ticks it recounts the empty cells into save_zore and chooses the faster
	 * pace of 30 when at most 10 cells hold other values. Every add_NPC ticks it counts each type
	 * and, if enough of the board is empty, places at most one piece.
	 */
	public void AddNpc(NPCManager mg) {
		add_t++;
		if (add_t % (add_NPC / 10) == 0) {
			for (int i = 0; i < replay.length; i++) {
				if (replay[i] == 0 || replay[i] == 20) {
					save_zore++;
				}
			}
			if (save_zore >= replay.length - 10) {
				add_NPC = 30;
			} else if (save_zore < replay.length - 10) {
				add_NPC = 40;
			}
		} else {
			save_zore = 0;
		}

		// If this tick was not a counting tick, save_zore is 0 here and nothing is added.
		if (add_t % (add_NPC) == 0) {
			for (int i = 0; i < replay.length; i++) {
				for (int j = 0; j < save_num.length; j++) {
					if (replay[i] == j) {
						save_num[j]++;
					}
				}
			}
			// The threshold is replay.length * level / (level + 1) in integer arithmetic: with 100
			// cells, level 1 needs more than 50 empty cells and level 3 more than 75.
			if (save_zore > replay.length * LevelTwo.game_level
					/ (LevelTwo.game_level + 2 - 1)) {
				// Up to replay.length - 1 random probes; a probe succeeds only if it lands on a 0
				// cell (not 20) and draws a type already on the board, so no new type appears.
				for (int i = 0; i < replay.length - 1; i++) {
					add_random = Math.abs(random.nextInt() % replay.length);
					if (replay[add_random] == 0) {
						if (LevelTwo.game_level < 4) {
							add_mapdata = Math.abs(random.nextInt() % 7) + 1;
						} else {
							add_mapdata = Math.abs(random.nextInt()
									% (LevelTwo.game_level + 4)) + 1;
						}

						if (save_num[add_mapdata] > 0) {
							// The flat index splits into column add_random % h_num and row
							// add_random / h_num; for example, 23 with 10 columns is row 2, column
							// 3.
							mg.create(add_mapdata, (int) (((add_random % h_num) * W * JM.game_npc_sx + (JM.game_npc_sx * 40) / 2)),
									(int) (((add_random / h_num) * W * JM.game_npc_sx
											+ (JM.game_npc_sx * 40) / 2) + UI_H));
							mapData[add_random / h_num][add_random % h_num] = add_mapdata;
							return;
						}
					}
				}
			}
		} else {
			// Zeroing here keeps the next addition tick's counts from adding onto earlier ones.
			for (int i = 0; i < save_num.length; i++) {
				save_num[i] = 0;
			}
		}

	}

	/* 创造横,竖线子弹的数组 */
	public void TXCreat(int tx, int add, ZDManager zm) {
		// tx follows the map_L index (0 right, 1 left, 2 down, 3 up), and add is the cell distance
		// taken from map_I. Each beam spans add cells; right and down start at the tapped cell
		// centre, while left and up start add cells away, at the matched piece.
		switch (tx) {
		case 0:
			zm.create(1, (int) (W * JM.game_npc_sx / 2 + pen_x * W * JM.game_npc_sx),
					(int) (W * JM.game_npc_sx / 2 + pen_y * W * JM.game_npc_sx) + UI_H, 1,
					(int) (add * W * JM.game_npc_sx));
			break;
		case 1:
			zm.create(2, (int) (W * JM.game_npc_sx / 2 + (pen_x - add) * W * JM.game_npc_sx),
					(int) (W * JM.game_npc_sx / 2 + pen_y * W * JM.game_npc_sx) + UI_H, 1,
					(int) (add * W * JM.game_npc_sx));
			break;
		case 2:
			zm.create(3, (int) (W * JM.game_npc_sx / 2 + pen_x * W * JM.game_npc_sx),
					(int) (W * JM.game_npc_sx / 2 + pen_y * W * JM.game_npc_sx) + UI_H, 1,
					(int) (add * W * JM.game_npc_sx));
			break;
		case 3:
			zm.create(4, (int) (W * JM.game_npc_sx / 2 + pen_x * W * JM.game_npc_sx),
					(int) (W * JM.game_npc_sx / 2 + (pen_y - add) * W * JM.game_npc_sx)
							+ UI_H, 1, (int) (add * W * JM.game_npc_sx));
			break;
		}
	}

	/* 重铺地图 */
	public void replayMap(NPCManager mg) {
		// Spawns a sprite for every live cell from the current mapData, using the same placement
		// as creatMap's second step.
		for (int i = 0; i < w_num; i++) {
			for (int j = 0; j < h_num; j++) {
				mg.create(mapData[i][j], (int) (j * W * JM.game_npc_sx+ (JM.game_npc_sx * 40) / 2),
						(int) (i * W * JM.game_npc_sx+ (JM.game_npc_sx * 40) / 2) + UI_H);
			}
		}
	}

	/* 获取mapNum */
	public void SaveMapNum() {
		// In each direction the scan stops at the nearest cell above 0; if it finds none, the slot
		// keeps its previous value, which penDown resets to 0 on release. Example: in row
		// [0,4,0,0,4], a tap at column 2 gives map_L[0]=4 with map_I[0]=2 and map_L[1]=4 with
		// map_I[1]=1.
		for (int i = 1; i < h_num - pen_x; i++) {
			if (mapData[pen_y][pen_x + i] > 0) {
				map_L[0] = mapData[pen_y][pen_x + i];
				map_I[0] = i;
				break;
			}
		}
		for (int i = 1; i < pen_x + 1; i++) {
			if (mapData[pen_y][pen_x - i] > 0) {
				map_L[1] = mapData[pen_y][pen_x - i];
				map_I[1] = i;
				break;
			}
		}
		// The downward scan stops at w_num, so rows removed by Douqi are not seen.
		for (int i = 1; i < w_num - pen_y; i++) {
			if (mapData[pen_y + i][pen_x] > 0) {
				map_L[2] = mapData[pen_y + i][pen_x];
				map_I[2] = i;
				break;
			}
		}
		for (int i = 1; i < pen_y + 1; i++) {
			if (mapData[pen_y - i][pen_x] > 0) {
				map_L[3] = mapData[pen_y - i][pen_x];
				map_I[3] = i;
				break;
			}
		}
	}

	/* 空槽补充 */
	int[] bu_num = new int[4];

	/**
	 * Miss penalty: four types are rolled up front, one for each neighbour slot.
	 */
	public void ZoreMap(NPCManager gm) {
		for (int i = 0; i < bu_num.length; i++) {
			if (LevelTwo.game_level < 4) {
				bu_num[i] = Math.abs(random.nextInt() % 7) + 1;
			} else {
				bu_num[i] = Math
						.abs(random.nextInt() % (LevelTwo.game_level + 4)) + 1;
			}
		}
		switch (Level.game_moshi) {
		case 0:
			// Applies only to cells off the border, so every neighbour index is in range; each
			// empty neighbour gets a new piece and occupied ones are left alone.
			if (pen_x > 0 && pen_y > 0 && pen_x < h_num - 1
					&& pen_y < w_num - 1) {
				if (mapData[pen_y][pen_x - 1] == 0) {
					gm.create(bu_num[0],
							(int) ((pen_x - 1) * W * JM.game_npc_sx + (JM.game_npc_sx * 40)
									/ 2), (int) (pen_y * W * JM.game_npc_sx + (JM.game_npc_sx * 40)
							/ 2)
							+ UI_H);
					mapData[pen_y][pen_x - 1] = bu_num[0];
				}
				if (mapData[pen_y][pen_x + 1] == 0) {
					gm.create(bu_num[1],
							(int) ((pen_x + 1) * W * JM.game_npc_sx + (JM.game_npc_sx * 40)
									/ 2), (int) (pen_y * W * JM.game_npc_sx + (JM.game_npc_sx * 40)
							/ 2)
							+ UI_H);
					mapData[pen_y][pen_x + 1] = bu_num[1];
				}
				if (mapData[pen_y - 1][pen_x] == 0) {
					gm.create(bu_num[2],
							(int) (pen_x * W * JM.game_npc_sx + (JM.game_npc_sx * 40) / 2),
							(int) ((pen_y - 1) * W * JM.game_npc_sx + (JM.game_npc_sx * 40)
									/ 2) + UI_H);
					mapData[pen_y - 1][pen_x] = bu_num[2];
				}
				if (mapData[pen_y + 1][pen_x] == 0) {
					gm.create(bu_num[3],
							(int) (pen_x * W * JM.game_npc_sx + (JM.game_npc_sx * 40) / 2),
							(int) ((pen_y + 1) * W * JM.game_npc_sx + (JM.game_npc_sx * 40)
									/ 2) + UI_H);
					mapData[pen_y + 1][pen_x] = bu_num[3];
				}
				break;
			}
			// 在边缘时与其他模式一样，只补点击处
		case 1:
		case 2:
			// Fills the tapped cell itself with the fourth rolled type.
			gm.create(bu_num[3], (int) (pen_x * W * JM.game_npc_sx + (JM.game_npc_sx * 40)
					/ 2),
					(int) (pen_y * W * JM.game_npc_sx + (JM.game_npc_sx * 40) / 2) + UI_H);
			mapData[pen_y][pen_x] = bu_num[3];
		}

	}

	/* 麻痹判定 */
	public boolean penRight(ZDManager zm) {
		/* 两柱优先麻痹判断 */
		boolean tbm = false;
		// Checked in a fixed order, and only the first pattern that holds fires: all four sides
		// equal, then the four three-side sets, then the three ways to split the sides into two
		// pairs, then single pairs. Four equal or two pairs score +10, three equal +5, and one
		// pair nothing; 0 and 20 never match. Example: {3,3,5,5} fails the four- and three-side
		// checks, then hits the first pair split and fires all four beams for +10.
		if (map_L[0] == map_L[1] && map_L[0] == map_L[2]
				&& map_L[0] == map_L[3] && map_L[0] != 0 && map_L[0] != 20) {
			TXCreat(0, map_I[0], zm);/* 四边消除 */
			TXCreat(1, map_I[1], zm);
			TXCreat(2, map_I[2], zm);
			TXCreat(3, map_I[3], zm);
			JM.game_score = JM.game_score + 10;
			tbm = true;
		} else if (map_L[0] == map_L[1] && map_L[0] == map_L[2] && map_L[0] != 0
				&& map_L[0] != 20) {
			TXCreat(0, map_I[0], zm);/* 三边消除 */
			TXCreat(1, map_I[1], zm);
			TXCreat(2, map_I[2], zm);
			JM.game_score = JM.game_score + 5;
			tbm = true;
		} else if (map_L[0] == map_L[1] && map_L[1] == map_L[3] && map_L[0] != 0
				&& map_L[0] != 20) {
			TXCreat(0, map_I[0], zm);
			TXCreat(1, map_I[1], zm);
			TXCreat(3, map_I[3], zm);
			JM.game_score = JM.game_score + 5;
			tbm = true;
		} else if (map_L[0] == map_L[2] && map_L[0] == map_L[3] && map_L[0] != 0
				&& map_L[0] != 20) {
			TXCreat(0, map_I[0], zm);/* 三边消除 */
			TXCreat(2, map_I[2], zm);
			TXCreat(3, map_I[3], zm);
			JM.game_score = JM.game_score + 5;
			tbm = true;
		} else if (map_L[1] == map_L[2] && map_L[1] == map_L[3] && map_L[1] != 0
				&& map_L[1] != 20) {
			TXCreat(1, map_I[1], zm);/* 三边消除 */
			TXCreat(2, map_I[2], zm);
			TXCreat(3, map_I[3], zm);
			JM.game_score = JM.game_score + 5;
			tbm = true;
		} else if (map_L[0] == map_L[1] && map_L[2] == map_L[3] && map_L[0] != 0
				&& map_L[2] != 0 && map_L[0] != 20 && map_L[2] != 20) {
			TXCreat(0, map_I[0], zm);/* 两柱消除 */
			TXCreat(1, map_I[1], zm);
			TXCreat(2, map_I[2], zm);
			TXCreat(3, map_I[3], zm);
			JM.game_score = JM.game_score + 10;
			tbm = true;
		} else if (map_L[0] == map_L[2] && map_L[1] == map_L[3] && map_L[0] != 0
				&& map_L[1] != 0 && map_L[0] != 20 && map_L[1] != 20) {
			TXCreat(0, map_I[0], zm);/* 两柱消除 */
			TXCreat(1, map_I[1], zm);
			TXCreat(2, map_I[2], zm);
			TXCreat(3, map_I[3], zm);
			JM.game_score = JM.game_score + 10;
			tbm = true;
		} else if (map_L[0] == map_L[3] && map_L[1] == map_L[2] && map_L[0] != 0
				&& map_L[1] != 0 && map_L[0] != 20 && map_L[1] != 20) {
			TXCreat(0, map_I[0], zm);/* 两柱消除 */
			TXCreat(1, map_I[1], zm);
			TXCreat(2, map_I[2], zm);
			TXCreat(3, map_I[3], zm);
			JM.game_score = JM.game_score + 10;
			tbm = true;
		} else if (map_L[0] == map_L[1] && map_L[0] != 0 && map_L[0] != 20) {
			TXCreat(0, map_I[0], zm);/* 一柱消除 */
			TXCreat(1, map_I[1], zm);
			tbm = true;
		} else if (map_L[0] == map_L[2] && map_L[0] != 0 && map_L[0] != 20) {
			TXCreat(0, map_I[0], zm);/* 一柱消除 */
			TXCreat(2, map_I[2], zm);
			tbm = true;
		} else if (map_L[0] == map_L[3] && map_L[0] != 0 && map_L[0] != 20) {
			TXCreat(0, map_I[0], zm);/* 一柱消除 */
			TXCreat(3, map_I[3], zm);
			tbm = true;
		} else if (map_L[1] == map_L[2] && map_L[1] != 0 && map_L[1] != 20) {
			TXCreat(1, map_I[1], zm);/* 一柱消除 */
			TXCreat(2, map_I[2], zm);
			tbm = true;
		} else if (map_L[1] == map_L[3] && map_L[1] != 0 && map_L[1] != 20) {
			TXCreat(1, map_I[1], zm);/* 一柱消除 */
			TXCreat(3, map_I[3], zm);
			tbm = true;
		} else if (map_L[2] == map_L[3] && map_L[2] != 0 && map_L[2] != 20) {
			TXCreat(2, map_I[2], zm);/* 一柱消除 */
			TXCreat(3, map_I[3], zm);
			tbm = true;
		}

		return tbm;
	}

	/* 点中图片判断 */
	public void penMap(ZDManager zm, NPCManager NPCmg, TXManager tm) {
		// Ignores touches outside the grid of live rows and columns below the UI strip.
		if (ty > UI_H && ty < UI_H + W * JM.game_npc_sx * w_num
				&& tx < W * JM.game_npc_sx * h_num) {
			// The column comes from x and the row from y minus the UI strip, both divided by the
			// scaled cell size.
			pen_x = (int) (tx / (W * JM.game_npc_sx));
			pen_y = (int) ((ty - UI_H) / (W * JM.game_npc_sx));
			if (mapData[pen_y][pen_x] == 0) { /* 防止零点响 */
				/* 判断选中图片 */
				SaveMapNum();
				if (penRight(zm)) {
					SoundTools.st.soundCreat(0);
					JM.ui_douqi_sx -= 0.1;
					// With JM.game_time at 60, a hit adds 1/300 to ui_time_sx and a miss below
					// takes away 2/60 = 1/30, so one miss costs as much as ten hits.
					JM.ui_time_sx += (double) 1
							/ (JM.game_time * 5);
				} else {
					JM.game_score = JM.game_score
							- 10;
					JM.ui_douqi_sx += 0.1;
					JM.ui_time_sx -= (double) 2 / JM.game_time;
					tm.create(1,
							(int) (pen_x * W * JM.game_npc_sx + (JM.game_npc_sx * 40)
									/ 2),
							(int) (pen_y * W * JM.game_npc_sx + (JM.game_npc_sx * 40)
									/ 2) + UI_H, 0, 0);
					ZoreMap(NPCmg);
					SoundTools.st.soundCreat(5);
				}
			} else if (mapData[pen_y][pen_x] > 0 && mapData[pen_y][pen_x] < 20) {
				SoundTools.st.soundCreat(1);

			}
		}
	}

	/* 触屏事件 */
	public void penDown(MotionEvent e, ZDManager zm, NPCManager NPCmg,
			TXManager tm) {
		// Stored on every event, because penMap reads the touch point from tx and ty.
		tx = (int) e.getX();
		ty = (int) e.getY();

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			penMap(zm, NPCmg, tm);
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// Clearing map_L on release stops a later tap's empty directions from reusing this
			// tap's values.
			for (int i = 0; i < map_L.length; i++) {
				map_L[i] = 0;
			}
		}

	}

}
