/*
 * Loads the recharge centre's pictures from the class path and caches them, sets them as view
 * backgrounds, and reads grid pictures from the storage folder, optionally greyed. Sizes are
 * computed once, when the class initialises, from EnterChargeCenter.SCALE. The cache is shared by
 * every caller and guarded by the synchronized getBitmap.
 */
package com.mellario.charge.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.mellario.charge.activity.EnterChargeCenter;
import com.mellario.charge.utils.MyLogger;
import com.mellario.charge.utils.WriteSdCard;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The recharge centre's pictures, shipped as class-path resources beside this class, and their
 * sizes on screen (the pictures' sizes at SCALE 1.5, scaled with EnterChargeCenter.SCALE / 1.5
 * like the other sizes).
 */
public class MyRes {
	/**
	 * Absolute class-path prefix, so lookups start at the class-path root whatever class o is.
	 */
	private static final String RES_PATH = "/com/mellario/charge/res/";
	private static final String[] NAMES = { "main_bg.png", "main_title.png", "logo.png", "mainbutton_normal.png",
			"mainbutton_selected.png", "banner_bg.png", "banner_effect.png", "input_title.png", "commbox_normal.png",
			"commbox_selected.png", "textinput_normal.png", "textinput_selected.png", "button_normal.png",
			"button_selected.png", "line.png", "input_bg.png", "more_button.png", "tab_normal.png", "tab_selected.png",
			"icon_Success.png", "woring.png", "success.png", "start_dialog.png" };

	/**
	 * Read once at class initialisation; a later change to SCALE doesn't reach these sizes.
	 */
	public static final int PIC_SIZE_MAIN_TITLE_HEIGHT = size(60);
	public static final int PIC_SIZE_MAIN_BUTTON_WIDTH = size(90);
	public static final int PIC_SIZE_MAIN_BUTTON_HEIGHT = size(45);
	public static final int PIC_SIZE_BANNER_WIDTH = size(460);
	public static final int PIC_SIZE_BANNER_HEIGHT = size(60);
	public static final int PIC_SIZE_LOGO_WIDTH = size(116);
	public static final int PIC_SIZE_LOGO_HEIGHT = size(33);
	public static final int PIC_SIZE_DIALOG_WIDTH = size(420);
	public static final int PIC_SIZE_DIALOG_HEIGHT = size(240);
	public static final int PIC_SIZE_WORING_WIDTH = size(45);
	public static final int PIC_SIZE_WORING_HEIGHT = size(45);
	public static final int PIC_SIZE_BUTTON_WIDTH = size(150);
	public static final int PIC_SIZE_BUTTON_HEIGHT = size(55);
	public static final int PIC_SIZE_CHARGE_TITLE_HEIGHT = size(70);
	public static final int PIC_SIZE_CHARGE_SUCCESS_ICON_WIDTH = size(60);
	public static final int PIC_SIZE_CHARGE_SUCCESS_ICON_HEIGHT = size(60);
	public static final int PIC_SIZE_EDITVIEW_WIDTH = size(330);
	public static final int PIC_SIZE_EDITVIEW_HEIGHT = size(55);
	public static final int PIC_SIZE_SPINNER_WIDTH = size(330);
	public static final int PIC_SIZE_SPINNER_HEIGHT = size(55);
	public static final int PIC_SIZE_MORE_BUTTON_HEIGHT = size(50);
	public static final int PIC_SIZE_TAB_WIDTH = size(150);
	public static final int PIC_SIZE_TAB_HEIGHT = size(50);
	public static final int PIC_SIZE_TAB_SPACE = size(6);

	private static final Map<String, Bitmap> resMap = new HashMap<String, Bitmap>();

	/**
	 * Truncates toward zero: with SCALE 2.0, size(60) is 80, and with SCALE 1.0, size(45) is 30.
	 */
	private static int size(int sizeAtScale15) {
		return (int) (sizeAtScale15 * EnterChargeCenter.SCALE / 1.5);
	}

	/** Loads every picture once, through the class loader of the given object. */
	public static void initResMap(Object o) {
		for (String name : NAMES) {
			getBitmap(o, name);
		}
	}

	private static synchronized Bitmap getBitmap(Object o, String name) {
		Bitmap bitmap = resMap.get(name);
		// A picture that failed to decode is stored as null and reads as missing, so the next call
		// tries to load it again.
		if (bitmap == null) {
			InputStream in = o.getClass().getResourceAsStream(RES_PATH + name);
			// A missing resource is logged and returns null without caching, and setBgDrawable
			// then leaves the view's background as it was.
			if (in == null) {
				MyLogger.error("[MyRes] no picture " + name);
				return null;
			}
			bitmap = BitmapFactory.decodeStream(in);
			resMap.put(name, bitmap);
		}
		return bitmap;
	}

	/** Sets the named picture as the view's background, tiled when repeat is set. */
	@SuppressWarnings("deprecation")
	public static void setBgDrawable(Object o, View view, String name, boolean repeat) {
		Bitmap bitmap = getBitmap(o, name);
		if (bitmap == null) {
			return;
		}
		BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
		if (repeat) {
			// Tiling repeats the picture across the view instead of stretching it.
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
		view.setBackgroundDrawable(drawable);
	}

	/** A grid picture cached in the storage folder, grey when gray is set; null when it doesn't decode. */
	public static Bitmap getLoadResBitmap(WriteSdCard writeSdCard, String path, String name, boolean gray) {
		// The storage folder, path and name are joined as written, so path must carry its own
		// separators.
		Bitmap bitmap = BitmapFactory.decodeFile(writeSdCard.getSDPATH() + path + name);
		if (bitmap == null || !gray) {
			return bitmap;
		}
		Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Zero saturation turns each pixel grey, drawn into a new ARGB_8888 bitmap of the same
		// size; the decoded original is left unchanged.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
		return grey;
	}
}
