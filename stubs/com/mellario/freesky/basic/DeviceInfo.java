/* Stand-in for the FreeSky SDK's device details (see FsSdkBasic). */
package com.mellario.freesky.basic;

public class DeviceInfo {
	public String IMSI = "";
	/** What Android gives apps for the Wi-Fi MAC since version 6. */
	public String MAC = "02:00:00:00:00:00";
}
