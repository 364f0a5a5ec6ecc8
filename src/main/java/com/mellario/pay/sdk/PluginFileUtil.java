package com.mellario.pay.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

/** Plugin files: copying, reading an archive's signatures and version. */
public final class PluginFileUtil {
	private PluginFileUtil() {
	}

	/** The time that counts against the config's download delay: seconds since the device started. */
	public static long getDownloadTime() {
		return SystemClock.elapsedRealtime() / 1000;
	}

	/** Copies a plugin file into destDir/fileName (an existing one is kept unless replace is set). */
	public static boolean copyPlugin(Context context, String source, String destDir, boolean replace, String fileName) {
		try {
			return copy(new FileInputStream(source), destDir, replace, fileName);
		} catch (IOException e) {
			SkyPayLogger.error("plugin not copied", e);
			return false;
		}
	}

	/** Copies the plugin the app ships among its assets, when it ships one. */
	public static boolean copyBundledPlugin(Context context, String destDir, boolean replace, String fileName) {
		try {
			return copy(context.getAssets().open(fileName), destDir, replace, fileName);
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean copy(InputStream in, String destDir, boolean replace, String fileName) throws IOException {
		File dest = new File(destDir, fileName);
		try {
			if (dest.exists() && !replace) {
				return false;
			}
			new File(destDir).mkdirs();
			FileOutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			return true;
		} finally {
			in.close();
		}
	}

	/** The archive's signatures and version, or null for a file that is not an APK. */
	@SuppressWarnings("deprecation")
	public static ApkEntry readApkEntry(Context context, String path) {
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (info == null) {
				return null;
			}
			ApkEntry entry = new ApkEntry();
			entry.signatures = info.signatures;
			entry.versionCode = info.versionCode;
			return entry;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Whether both hold the same signatures. */
	public static boolean signaturesMatch(Signature[] a, Signature[] b) {
		return a != null && b != null && new HashSet<Signature>(Arrays.asList(a)).equals(new HashSet<Signature>(Arrays.asList(b)));
	}
}
