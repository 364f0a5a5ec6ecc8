/*
 * Fetches HTTP resources through HttpURLConnection, either reading the whole body into a String or
 * streaming it into a file through the global WriteSdCard. getInputStreamFromUrl opens each
 * connection and stores it in a field, so disConnectionNetwork closes only the most recently
 * opened one; one instance tracks a single connection at a time.
 */
package com.mellario.charge.utils;

import com.mellario.charge.models.GlobalInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	private HttpURLConnection urlConnection = null;
	/**
	 * Timeouts in milliseconds: 10 s to connect, 60 s between reads.
	 */
	public static final int CONNECT_TIMEOUT = 10000;
	public static final int READ_TIMEOUT = 60 * 1000;

	public void disConnectionNetwork() {
		if (urlConnection != null) {
			urlConnection.disconnect();
		}
	}

	/**
	 * Returns the body with line breaks removed, since readLine strips them; on failure it returns
	 * whatever was read so far, possibly an empty string.
	 */
	public String mydownload(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(getInputStreamFromUrl(urlStr)));
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			MyLogger.error("[download file failed!!!]", e);
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e) {
				MyLogger.error("[close bufferedReader failed!!!]", e);
			}
		}
		return sb.toString();
	}

	private int downloadErrorCount;
	public static final int MAX_ERROR_TIMES = 3;

	/**
	 * 下载文件
	 * 
	 * @param urlStr
	 * @param path
	 * @param fileName
	 * @return 0:success, or a failed attempt while fewer than MAX_ERROR_TIMES errors were counted | 1:no need to down | -1:save failed | -2:download failed
	 */
	public int mydownload(String urlStr, String path, String fileName, boolean ifReplace) {
		InputStream inputStream = null;
		try {
			WriteSdCard writeSdCard = GlobalInfo.getWriteSdCard();
			// An existing file is kept and 1 returned unless ifReplace is set.
			if (writeSdCard.isFileExit(path + fileName) && !ifReplace) {
				return 1;
			}
			// 开始下载
			inputStream = getInputStreamFromUrl(urlStr);
			File resultFile = writeSdCard.writeToSDFromInput(path, fileName, inputStream);
			if (resultFile == null) {
				MyLogger.error("save download file failed!!!");
				return -1;
			} else {
				downloadErrorCount = 0;
			}
			return 0;
		} catch (Exception e) {
			MyLogger.error("[download file failed!!!] downloadErrorCount = " + downloadErrorCount + "\nstrUrl = " + urlStr, e);
			// The counter rises on each exception and resets only after a successful save; once
			// three are counted, later exceptions fall through to -2 until a save succeeds.
			if (downloadErrorCount < MAX_ERROR_TIMES) {
				downloadErrorCount++;
				return 0;
			}
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				MyLogger.error("[close inputStream failed!!!]", e);
			}
		}
		return -2;
	}

	public InputStream getInputStreamFromUrl(String urlStr) throws IOException {
		URL url = new URL(urlStr);
		urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
		urlConnection.setReadTimeout(READ_TIMEOUT);
		InputStream inputStream = urlConnection.getInputStream();
		return inputStream;
	}
}
