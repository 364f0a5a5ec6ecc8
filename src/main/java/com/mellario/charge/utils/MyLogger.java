/*
 * Writes error messages to Android's logcat under the tag log.e; the two-argument form also logs
 * the throwable's stack trace.
 */
package com.mellario.charge.utils;

import android.util.Log;

public class MyLogger {
	public static final String LOGGER_SAVE_PATH = "mellario_charge/log/";
	public static final String LOGGER_FILE_NAME = "mylogger.txt";
	public static final String INFO_TAG = "log.i";
	public static final String ERROR_TAG = "log.e";

	public static void info(String message) {
	}

	public static void error(String message) {
		Log.e(ERROR_TAG, message);
	}

	public static void error(String message, Throwable e) {
		Log.e(ERROR_TAG, message, e);
	}
}
