/* Stand-in for the FreeSky SDK's app details (see FsSdkBasic): this app, no FreeSky ids. */
package com.mellario.freesky.basic;

public class AppInfo {
	public int appID;
	public int parentAppID;
	public int chnID;
	public String appName = "";
}
