package com.mellario.pay.sdk;

/** The plugin config: where to get the plugin, its MD5 and signature, and the least version taken. */
public class PluginInfo {
	private final String downloadUrl;
	private final String fileMd5;
	private final String signature;
	private final int minVersion;
	private final long downloadDelay;

	public PluginInfo(String downloadUrl, String fileMd5, String signature, int minVersion, long downloadDelay) {
		this.downloadUrl = downloadUrl;
		this.fileMd5 = fileMd5;
		this.signature = signature;
		this.minVersion = minVersion;
		this.downloadDelay = downloadDelay;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	/** The plugin's signing certificate, as Signature.toCharsString gives it. */
	public String getSignature() {
		return signature;
	}

	public int getMinVersion() {
		return minVersion;
	}

	/** How long (seconds since the device started) the download waits, compared with PluginFileUtil.getDownloadTime. */
	public long getDownloadDelay() {
		return downloadDelay;
	}
}
